// Stand-in for the LansaTec face-liveness SDK (not served): the face-parameter encryptor type the config holds.
package cn.lansatec.libproject.enc;

public interface IEnc {
}
