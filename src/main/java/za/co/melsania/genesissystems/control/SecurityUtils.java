/*
 * Turns a PEM RSA private key into a PrivateKey and signs request parameters with it.
 * loadPrivateKey strips the armour and decodes the Base64 body. For PKCS#1 input it first wraps
 * the DER in a PKCS#8 structure through pkcs1ToPkcs8 and writeLength, and only then does
 * KeyFactory parse it. buildRequestBodyWithSignature uses that key to sign a canonical string of
 * the parameters and returns them as JSON with the signature added.
 */
package za.co.melsania.genesissystems.control;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * RSA signing of the card-terminal cloud requests (sign_type RSA2: SHA256withRSA).
 */
public class SecurityUtils {

    /**
     * Reads a PEM RSA key, PKCS#8 ("BEGIN PRIVATE KEY") or PKCS#1 ("BEGIN RSA PRIVATE KEY").
     */
    public static PrivateKey loadPrivateKey(String pem) throws GeneralSecurityException {
        // The format is read before the armour lines are stripped, since only those lines tell
        // PKCS#1 from PKCS#8.
        boolean pkcs1 = pem.contains("BEGIN RSA PRIVATE KEY");
        // Drops every -----...----- armour line and all whitespace, line breaks included, so only
        // the Base64 body reaches the decoder.
        String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] der = Base64.decode(body, Base64.DEFAULT);
        if (pkcs1) der = pkcs1ToPkcs8(der);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    /**
     * The parameters with "sign" added: the Base64 SHA256withRSA signature of the non-empty
     * parameters as key=value pairs in key order, joined by '&'.
     */
    public static JSONObject buildRequestBodyWithSignature(Map<String, String> params, PrivateKey privateKey) throws GeneralSecurityException, JSONException {
        StringBuilder content = new StringBuilder();
        JSONObject body = new JSONObject();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // Null or empty values and any incoming sign entry are left out of both the signed
            // string and the body; for example {b=2, a=1, c=""} signs "a=1&b=2" and returns a, b
            // and sign.
            if (entry.getValue() == null || entry.getValue().isEmpty() || entry.getKey().equals("sign")) continue;
            if (content.length() > 0) content.append('&');
            content.append(entry.getKey()).append('=').append(entry.getValue());
            body.put(entry.getKey(), entry.getValue());
        }
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(privateKey);
        signer.update(content.toString().getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 signature on one line, with no line breaks inside the JSON
        // value.
        body.put("sign", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        return body;
    }

    /**
     * Wraps a PKCS#1 RSAPrivateKey in the PKCS#8 PrivateKeyInfo that KeyFactory reads.
     */
    private static byte[] pkcs1ToPkcs8(byte[] pkcs1) {
        byte[] algorithm = {0x30, 0x0D, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x01, 0x05, 0x00};
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        // The inner content is a version field, the fixed algorithm block and an OCTET STRING (tag
        // 0x04) holding the PKCS#1 bytes, each carrying its own DER length.
        inner.write(new byte[]{0x02, 0x01, 0x00}, 0, 3);
        inner.write(algorithm, 0, algorithm.length);
        inner.write(0x04);
        writeLength(inner, pkcs1.length);
        inner.write(pkcs1, 0, pkcs1.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x30);
        // The outer SEQUENCE (0x30) length is taken from the finished inner buffer, so it also
        // counts the nested length bytes written above.
        writeLength(out, inner.size());
        byte[] content = inner.toByteArray();
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    /**
     * Writes a DER length: below 128 as one byte, otherwise 0x81, 0x82 or 0x83 followed by one to
     * three big-endian bytes; for example 300 becomes 0x82 0x01 0x2C.
     */
    private static void writeLength(ByteArrayOutputStream out, int length) {
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else if (length < 0x10000) {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length & 0xFF);
        } else {
            out.write(0x83);
            out.write(length >> 16);
            out.write((length >> 8) & 0xFF);
            out.write(length & 0xFF);
        }
    }
}
