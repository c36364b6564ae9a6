/*
 * Stand-in for the identity SDK's native libraries (not served): libXD (the crypto bridge behind
 * cn.obdavio.sdk.wiiauth.util.JManager) and liblansatec_sdk (the liveness detector behind
 * lansatec.live.api.CwNativeLive). WiiAuthService and LiveDetector load them in static code; the
 * build compiles this file into target/native/libXD.so and target/native/liblansatec_sdk.so so
 * that System.loadLibrary finds them. They hold no JNI functions: the Java stand-ins do the work.
 */
const char wiiauth_native_stand_in[] = "stand-in";
