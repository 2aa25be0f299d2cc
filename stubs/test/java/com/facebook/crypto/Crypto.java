package com.facebook.crypto;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.util.NativeCryptoLibrary;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test-only stand-in for Conceal's Crypto, whose cipher is native Android code that the JVM
 * cannot load: the same AES-GCM with the key chain's key, the IV first and the entity as
 * associated data, in pure Java. It comes before the library's class on the test class path.
 */
public class Crypto {

    private final KeyChain keyChain;

    /**
     * This stub ignores library and config, so it never loads native code or throws
     * CryptoInitializationException, unlike Conceal, whose cipher needs the native library loaded.
     */
    public Crypto(KeyChain keyChain, NativeCryptoLibrary library, CryptoConfig config) {
        this.keyChain = keyChain;
    }

    private Cipher cipher(int mode, byte[] iv, Entity entity) throws IOException, KeyChainException {
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(128, iv));
            c.updateAAD(entity.getBytes());
            return c;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public OutputStream getCipherOutputStream(OutputStream out, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] iv = keyChain.getNewIV();
        out.write(iv.length);
        out.write(iv);
        return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, iv, entity));
    }

    public InputStream getCipherInputStream(InputStream in, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] iv = new byte[in.read()];
        new DataInputStream(in).readFully(iv);
        return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv, entity));
    }
}
