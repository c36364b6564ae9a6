// Stand-in for the LansaTec face-liveness SDK (not served): the default face-parameter encryptor.
package cn.lansatec.libproject.enc;

public class DefaultEnc implements IEnc {
}
