package app.ble;

/**
 * 暗号化タイプを示す列挙型。
 */
public enum  CipherType {
    /** RSA暗号化を示します。 */
    RSA,
    /** AES暗号化を示します。 */
    AES,

    /** 暗号化未使用。 */
    NONE,
}
