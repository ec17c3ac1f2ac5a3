/*
 * Keeps text files encrypted with AES-GCM under one key taken from a key file, which the
 * constructor fills with 32 random bytes if the file is absent. Writing and reading both go
 * through cipher with that shared key. A written file is a 12-byte IV followed by the ciphertext
 * and tag, and reading splits it again at that offset. Any cipher failure, including a tag
 * mismatch on altered data, comes out as IOException.
 */
package ru.zallevex.ecolib.economy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ru.zallevex.ecolib.RTNEcoLib;

/**
 * AES-GCM file storage. The key is kept in its own file and created at random on first use;
 * each file holds a fresh 12-byte IV followed by the ciphertext.
 */
public final class CryptoStorage {

    private static final int IV_BYTES = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SecretKeySpec key;

    public CryptoStorage(Path keyFile) throws IOException {
        if (!Files.exists(keyFile)) {
            byte[] raw = new byte[32];
            RANDOM.nextBytes(raw);
            Files.createDirectories(keyFile.toAbsolutePath().getParent());
            Files.write(keyFile, raw);
            RTNEcoLib.LOGGER.info("[RTN EcoLib] created new storage key {}", keyFile);
        }
        // An existing key file is used as it stands. It must hold 16, 24 or 32 bytes, or every
        // later cipher call fails with IOException.
        this.key = new SecretKeySpec(Files.readAllBytes(keyFile), "AES");
    }

    /** Encrypts {@code text} into {@code file}, replacing it atomically. */
    public void writeEncrypted(Path file, String text) throws IOException {
        byte[] iv = new byte[IV_BYTES];
        // Each write gets a fresh IV, because GCM must not reuse an IV with the same key.
        RANDOM.nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv, text.getBytes(StandardCharsets.UTF_8));
        // The layout is the IV, then the ciphertext with its tag. For example, five bytes of UTF-8
        // text seal to 21 bytes, so the file holds 33.
        byte[] out = Arrays.copyOf(iv, IV_BYTES + sealed.length);
        System.arraycopy(sealed, 0, out, IV_BYTES, sealed.length);
        Files.createDirectories(file.toAbsolutePath().getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.write(tmp, out);
        // Writing to the .tmp sibling first means a reader sees either the old file or the whole
        // new one. On a file system without atomic moves, this call throws.
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Decrypted text of {@code file}, or null when it does not exist. */
    public String readEncrypted(Path file) throws IOException {
        if (!Files.exists(file)) return null;
        byte[] all = Files.readAllBytes(file);
        // Files of 12 to 27 bytes pass this check but still fail in cipher, because the 16-byte
        // tag is not all there.
        if (all.length < IV_BYTES) throw new IOException("truncated encrypted file " + file);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(all, IV_BYTES),
                Arrays.copyOfRange(all, IV_BYTES, all.length));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private byte[] cipher(int mode, byte[] iv, byte[] data) throws IOException {
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(mode, key, new GCMParameterSpec(128, iv));
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException("[RTN EcoLib] encryption failed: " + e.getMessage(), e);
        }
    }
}
