/*
 * Decrypts an AES-encrypted stream in full and decodes the plaintext as UTF-8; MessageCatalog
 * calls it on bundled assets with a key from deriveKey.
 */
package app.favourites;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    // decrypt an input stream using a key and return a string
    public static String decryptToString(InputStream stream, String keyString) {
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        CipherInputStream inputStream;

        try {
            // The key bytes come from the platform default charset, and cipher.init rejects them
            // unless there are 16, 24 or 32; deriveKey yields 16 characters.
            SecretKey key = new SecretKeySpec(keyString.getBytes(),"AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            inputStream = new CipherInputStream(stream, cipher);

            byte[] input = new byte[1024];

            int numBytesRead;
            while ((numBytesRead = inputStream.read(input)) > 0) {
                decrypted.write(input, 0, numBytesRead);
            }
            inputStream.close();
        } catch (Exception e) {
            // Failures are only logged, so the caller gets whatever was decrypted before the
            // error, possibly an empty string.
            e.printStackTrace();
        }
        // decode once so multi-byte characters split across reads stay intact
        return new String(decrypted.toByteArray(), StandardCharsets.UTF_8);
    }
}
