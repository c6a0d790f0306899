/*
 * Builds a fixed table of two certificate hashes from Latin-1 string bytes at class
 * initialization.
 */
package app.signature;

final class KnownCertificates {

    static final CertificateHash[] knownCertificates = {
            new FirstKnownCertificate(CertificateHash.latin1Bytes("")), new SecondKnownCertificate(
            CertificateHash.latin1Bytes(""))};

}
