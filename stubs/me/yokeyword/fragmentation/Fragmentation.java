// Stand-in for the Fragmentation library's global settings (not served): keeps what
// builder()...install() sets; the app reads none of it back.
package me.yokeyword.fragmentation;

public class Fragmentation {
    private static volatile Fragmentation instance;

    public final int stackViewMode;
    public final boolean debug;

    Fragmentation(FragmentationBuilder builder) {
        stackViewMode = builder.stackViewMode;
        debug = builder.debug;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        int stackViewMode;
        boolean debug;

        public FragmentationBuilder stackViewMode(int mode) {
            stackViewMode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Fragmentation install() {
            instance = new Fragmentation(this);
            return instance;
        }
    }
}
