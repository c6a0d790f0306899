/*
 * Loads an RSA public key from the app's assets and encrypts bytes with it. readPublicKeyPem reads
 * the asset "public-key.pem" as text, removes the PEM armour and newlines, and Base64-decodes the
 * rest into X.509 key bytes. Those bytes are the form rsaEncrypt parses before it runs an RSA
 * PKCS#1 v1.5 encryption. I/O failures while reading are rethrown as ScheduleException.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.exception.ScheduleException;

public class PublicKeyLoader {

    /**
     * Used both as the log tag and as the first argument of every ScheduleException thrown here.
     */
    public static final String tag = "c";

    /**
     * publicKey must be DER-encoded X.509 SubjectPublicKeyInfo, such as the output of
     * readPublicKeyPem. PKCS#1 padding caps data at the key length in bytes minus 11; for a
     * 2048-bit key that is 256 - 11 = 245 bytes, and longer input makes doFinal throw
     * IllegalBlockSizeException.
     */
    public static byte[] rsaEncrypt(byte[] data, byte[] publicKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKey));

        @SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        return cipher.doFinal(data);
    }

    public static byte[] readPublicKeyPem(Context context) throws ScheduleException {
        BufferedReader fileReader = null;
        try {
            AppLogger.logVerbose(tag, "readPublicKeyPem START");

            AssetManager assets = context.getResources().getAssets();
            // A missing asset makes open throw IOException, which is wrapped in ScheduleException
            // below.
            fileReader = new BufferedReader(new InputStreamReader(assets.open("public-key.pem"), "UTF-8"));
            StringBuilder pubKeyString = new StringBuilder();
            String currentLine;
            while ((currentLine = fileReader.readLine()) != null) {
                // readLine strips line terminators, so each line gets "\n" back; the header and
                // footer regex in the next step then finds the newline it expects after each
                // marker.
                pubKeyString.append(currentLine).append("\n");
            }

            AppLogger.logVerbose(tag, "pubKeyString \uff1a" + pubKeyString.toString());
            // Strip the PEM header/footer lines and join the Base64 body
            pubKeyString = new StringBuilder(pubKeyString.toString().replaceAll("(-+BEGIN PUBLIC KEY-+\\r?\\n|-+END PUBLIC KEY-+\\r?\\n?)", "").replaceAll("\n", ""));
            AppLogger.logVerbose(tag, "pubKeyString \uff1a" + pubKeyString.toString());

            // Android's Base64.decode throws IllegalArgumentException on malformed input, and
            // nothing here catches it.
            byte[] decode = Base64.decode(pubKeyString.toString(), Base64.NO_WRAP);
            AppLogger.logVerbose(tag, "readPublicKeyPem END");
            return decode;

        } catch (UnsupportedEncodingException e) {
            throw new ScheduleException(tag,e);
        } catch (IOException e) {
            throw new ScheduleException(tag,e);
        } finally {
            // The reader is closed on every path. A failure while closing is also wrapped, and
            // because it is thrown from finally it takes the place of the decoded result or of any
            // exception already in flight.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    throw new ScheduleException(tag, e);
                }
            }
        }
    }
}
