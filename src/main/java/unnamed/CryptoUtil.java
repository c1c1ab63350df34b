/*
 * Encrypts short texts with a fixed built-in passphrase, and whole files in place with a caller's
 * password, using AES in CBC mode. Both paths make a fresh random 16-byte IV, store it in front of
 * the ciphertext, and read it back from there to decrypt. Keys come from key(), which hashes the
 * passphrase. File work goes to a sibling ".crypt" file that replace() then renames over the
 * original.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the stored passwords and of the recordings' files. Every result starts with
 * its random initialisation vector.
 */
public class CryptoUtil {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String APP_KEY = "com.evvitor.editor.passwords";
	/**
	 * One AES block; CBC needs an IV of exactly this size, and both decrypt paths treat the first
	 * 16 bytes as the IV.
	 */
	private static final int IV_LENGTH = 16;

	/** Encrypts a text with the program's own key, as Base64. */
	public static String encrypt(String text) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(APP_KEY), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		// Layout is IV then ciphertext: a 5-byte text pads to 16 bytes, so all holds 32 bytes and
		// encodes to 44 Base64 characters.
		byte[] all = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, all, 0, iv.length);
		System.arraycopy(body, 0, all, iv.length, body.length);
		return Base64.encodeToString(all, Base64.NO_WRAP);
	}

	/** The text that encrypt was given. */
	public static String decrypt(String encrypted) throws GeneralSecurityException {
		byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The IV is taken from the first 16 decoded bytes and the rest is deciphered.
		cipher.init(Cipher.DECRYPT_MODE, key(APP_KEY), new IvParameterSpec(all, 0, IV_LENGTH));
		return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	/** Encrypts the file's bytes in place with the password. */
	public static void encryptFile(File file, String password) throws IOException, GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(password), new IvParameterSpec(iv));
		// Writing to a sibling file leaves the original untouched until the final rename.
		File out = new File(file.getPath() + ".crypt");
		try (InputStream in = new FileInputStream(file);
				OutputStream os = new FileOutputStream(out)) {
			os.write(iv);
			// copy() closes the cipher stream, which flushes the final padded block; without that
			// close the last block would be missing.
			copy(in, new CipherOutputStream(os, cipher));
		}
		replace(out, file);
	}

	/** Decrypts in place a file that encryptFile encrypted with the same password. */
	public static void decryptFile(File file, String password) throws IOException, GeneralSecurityException {
		File out = new File(file.getPath() + ".crypt");
		try (InputStream in = new FileInputStream(file);
				OutputStream os = new FileOutputStream(out)) {
			byte[] iv = new byte[IV_LENGTH];
			// A single read of the header; a file shorter than 16 bytes is refused.
			if (in.read(iv) != IV_LENGTH) {
				throw new IOException("Not an encrypted file: " + file);
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(password), new IvParameterSpec(iv));
			copy(new CipherInputStream(in, cipher), os);
		} catch (IOException | GeneralSecurityException e) {
			// On failure the partial output is removed and the original file is kept.
			out.delete();
			throw e;
		}
		replace(out, file);
	}

	/** Free space on the external storage, in whole megabytes. */
	public static long getAvailableSpaceInMB() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Integer division truncates, so 1.5 MiB free reports 1.
		return stat.getAvailableBytes() / (1024 * 1024);
	}

	private static SecretKeySpec key(String password) throws GeneralSecurityException {
		// SHA-256 gives 32 bytes, an AES-256 key, and the same password always yields the same
		// key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, "AES");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		out.close();
	}

	private static void replace(File from, File to) throws IOException {
		// If the rename fails, the temporary file is deleted and the original stays as it was.
		if (!from.renameTo(to)) {
			from.delete();
			throw new IOException("Cannot replace " + to);
		}
	}
}
