/*
 * Lists cipher and padding modes, each tied to a fixed integer code.
 */
package cipher;

public enum CipherMode {

  NONE(0),

  SM4_CFB_PKCS7(1),

  SM4_CBC_PKCS7(2),

  SM4_ECB_PKCS7(3),

  SM4_OFB_PKCS7(4),

  AES_CBC_PKCS5(5),

  AES_ECB(6),

  AES_CFB(7);

  /**
   * Codes run 0 through 7, one per constant.
   */
  public final int code;

  CipherMode(int code) {
    this.code = code;
  }

}
