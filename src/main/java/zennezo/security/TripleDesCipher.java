package zennezo.security;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TripleDesCipher {


 public static String encrypt(String plainText) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

  String base64EncryptedString = null;
  byte[] message = plainText.getBytes();
  byte[] secret_key = "REPLACE_WITH_24_BYTE_KEY".getBytes();
  byte[] iv = "bIloeIzP".getBytes();
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(secret_key, "DESede");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
  byte[] encryptedBytes = cipher.doFinal(message);
  base64EncryptedString = Base64.encodeToString(encryptedBytes,Base64.DEFAULT);

  return base64EncryptedString;
 }


 public static String decrypt(String encryptedText) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
  byte[] message = Base64.decode(encryptedText,Base64.DEFAULT);
  byte[] secret_key = "REPLACE_WITH_24_BYTE_KEY".getBytes();
  byte[] iv = "bIloeIzP".getBytes();


        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(secret_key, "DESede");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] decipheredMessage = cipher.doFinal(message);

        return new String(decipheredMessage);
  }


}
