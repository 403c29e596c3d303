/*
 * Keeps one process-wide set of login credentials (email, password and code) and a logged-in flag,
 * and persists them in the default shared preferences with only the password encrypted. The
 * instance is built lazily through a holder class. Building it first makes sure an RSA key pair
 * exists in the Android key store, then reads the stored values back, decrypting the password with
 * the private key. saveCredentials updates memory and preferences together, and checkCredentials
 * compares supplied values against memory and sets the flag. Every public instance method is
 * synchronized on the instance. Key and cipher failures are logged and give null instead of
 * propagating.
 */
package com.alnenex.apps.android.leogal.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import com.alnenex.apps.android.leogal.CopernicusApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class CredentialStore {
    private static final String TAG = CredentialStore.class.getSimpleName();

    /**
     * Initialization-on-demand holder: the instance is created on the first getInstance call under
     * class-initialization locking, so the constructor runs exactly once per process.
     */
    private static class InstanceHolder {
        private static final CredentialStore instance = new CredentialStore();
    }

    /**
     * Assigned by createKey; if getting the key store throws, it stays null, and encrypt and
     * decrypt then fail inside their try blocks and return null.
     */
    private KeyStore keyStore = null;
    private String code = null;
    private String email = null;
    private String password = null;
    /**
     * Never persisted; loadPreferences always resets it to false, so a new process is logged out
     * until saveCredentials or checkCredentials sets it.
     */
    private boolean loggedIn = false;
    /**
     * Initialized before the constructor body runs, so createKey already has a context for
     * KeyPairGeneratorSpec.Builder.
     */
    private final Context context = CopernicusApplication.getContext();

    private CredentialStore() {
        // The key must exist before loadPreferences, which decrypts the stored password with it.
        createKey();
        loadPreferences();
    }

    /**
     * Reverses encrypt: Base64-decodes the input, decrypts it with the private key of the fixed
     * alias using RSA with PKCS#1 padding, and decodes the plaintext as UTF-8; any exception is
     * logged and null is returned.
     */
    private String decrypt(String input) {
        String retVal = null;
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(
                    "com.contexagon.copernicus.KEY_STORE_ALIAS", null);
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(input, Base64.DEFAULT)), rsaCipher);
            // The plaintext length is not known in advance, so bytes are read one by one into a
            // list and copied into an array afterwards.
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte)nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for(int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }

            // UTF-8 matches the encoding encrypt uses, so an encrypt/decrypt round trip gives back
            // the same string.
            retVal = new String(bytes, 0, bytes.length, "UTF-8");

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return retVal;
    }

    /**
     * Encrypts with the public key from the certificate of the same alias entry and returns Base64
     * text; an empty or null input yields null, as does any exception.
     */
    private String encrypt(String input) {
        String retVal = null;
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry;
            privateKeyEntry =
                    (KeyStore.PrivateKeyEntry)keyStore.getEntry("com.contexagon.copernicus.KEY_STORE_ALIAS", null);

            // When the input is empty, nothing is encrypted and null is returned.
            if(!org.apache.commons.lang3.StringUtils.isEmpty(input)) {
                Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsaCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream,
                        rsaCipher);
                // The input goes into a single RSA block, so its UTF-8 bytes must fit the key's
                // block size minus padding; if they do not, the exception is logged and null is
                // returned.
                cipherOutputStream.write(input.getBytes("UTF-8"));
                // close runs the cipher's final step; reading outputStream before it would give
                // incomplete output.
                cipherOutputStream.close();
                retVal = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return retVal;
    }

    public static CredentialStore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Opens the Android key store and generates an RSA key pair under the fixed alias only when
     * the alias is absent. The same key is therefore reused on later launches, and passwords
     * stored earlier stay decryptable. Errors are logged and leave no key.
     */
    private void createKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Android key store needs load(null) before use; it reads no stream.
            keyStore.load(null);
            if (!keyStore.containsAlias("com.contexagon.copernicus.KEY_STORE_ALIAS")) {

                // Create new key if needed
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The self-signed certificate is valid from now until the same moment twenty years
                // later.
                end.add(Calendar.YEAR, 20);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias("com.contexagon.copernicus.KEY_STORE_ALIAS")
                        .setSubject(new X500Principal("CN=Copernicus, O=Example, C=CH"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();

                KeyPairGenerator keyPairGenerator;
                keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                keyPairGenerator.initialize(spec);
                keyPairGenerator.generateKeyPair();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Restores email, password and code from preferences; if the password is missing or cannot be
     * decrypted, password ends up null.
     */
    private synchronized void loadPreferences() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        email = sharedPreferences.getString(
                "com.contexagon.copernicus.PREFERENCE_KEY_EMAIL", null);

        String encryptedPassword = sharedPreferences.getString("com.contexagon.copernicus.PREFERENCE_KEY_PASSWORD", null);
        password = decrypt(encryptedPassword);

        code = sharedPreferences.getString(
                "com.contexagon.copernicus.PREFERENCE_KEY_CODE", null);

        // Login state is never restored from storage, only the credentials.
        loggedIn = false;
    }

    public synchronized String getCode() {
        return code;
    }

    /**
     * Keeps the plain values in memory. loggedIn becomes true only when none of the three values
     * is empty.
     */
    public synchronized void saveCredentials(String newEmail, String newPassword, String newCode) {

        // Memory is updated before storage, so getters reflect the new values even if encryption
        // fails.
        email = newEmail;
        password = newPassword;
        code = newCode;

        // logged in only when email, password and code are all set
        if (org.apache.commons.lang3.StringUtils.isEmpty(newEmail) || org.apache.commons.lang3.StringUtils.isEmpty(newPassword)
                || org.apache.commons.lang3.StringUtils.isEmpty(newCode)) {
            loggedIn = false;
        } else {
            loggedIn = true;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        // encrypt returns null for an empty or null password, so clearing the password also writes
        // null under the password key.
        String encryptedPassword = encrypt(newPassword);
        editor.putString("com.contexagon.copernicus.PREFERENCE_KEY_EMAIL", newEmail);
        editor.putString("com.contexagon.copernicus.PREFERENCE_KEY_PASSWORD", encryptedPassword);
        editor.putString("com.contexagon.copernicus.PREFERENCE_KEY_CODE", newCode);

        // apply writes to disk asynchronously; the in-memory fields already hold the new values,
        // so readers in this process see them at once.
        editor.apply();
    }

    /**
     * With keepCredentials false, the email is kept but password and code are cleared in memory
     * and storage, so checkCredentials fails until new ones are saved. With true, only the flag
     * drops.
     */
    public synchronized void logout(boolean keepCredentials) {
        if(!keepCredentials) {
            // This call already sets loggedIn to false because the password is null.
            saveCredentials(email, null, null);
        }
        loggedIn = false;
    }

    /**
     * Succeeds only when the stored code, email and password are all non-empty and both arguments
     * equal the stored ones exactly; the code is only checked for presence. Every call overwrites
     * loggedIn, so a failed check also logs out.
     */
    public synchronized boolean checkCredentials(String email, String password) {
        if (!org.apache.commons.lang3.StringUtils.isEmpty(code) && !org.apache.commons.lang3.StringUtils.isEmpty(this.email)
                && !org.apache.commons.lang3.StringUtils.isEmpty(this.password) &&
                this.email.equals(email) && this.password.equals(password)) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
        return loggedIn;
    }

    public synchronized String getEmail() {
        return email;
    }

    public synchronized String getPassword() {
        return password;
    }

    public synchronized boolean isLoggedIn() {
        return loggedIn;
    }

}
