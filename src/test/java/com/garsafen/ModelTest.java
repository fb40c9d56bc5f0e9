/*
 * Tests the model downloader, the model descriptors and file decryption against a local
 * ModelServer that serves files from a temporary folder. Setup points the model base URL in
 * OptionsPrefs at that server, so descriptors build their download URLs from it, and serve puts a
 * file at the path a descriptor requests. Downloads run in the background and report through
 * Listener, whose latch lets a test wait for the result.
 */
package com.garsafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garsafen.download.DownloadListener;
import com.garsafen.download.ModelDownloader;
import com.garsafen.model.CheckModel;
import com.garsafen.model.CountModel;
import com.garsafen.model.FreshModel;
import com.garsafen.model.ModelInfo;
import com.garsafen.model.RetailModel;
import com.garsafen.model.SnackV4Model;
import com.garsafen.util.FileCrypto;
import com.garsafen.util.OptionsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import modelserver.ModelServer;

/** The AI model jobs against the model-server stand-in (stubs/modelserver). */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    /**
     * A fresh folder for each test: the server serves its "server" subfolder, and decrypted files
     * are written to its root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private ModelServer server;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        server = new ModelServer(tmp.newFolder("server"));
        OptionsPrefs.INSTANCE.setModelBaseUrl(context, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes under the folder the server was given, so path is the URL path relative to the base
     * URL; missing parent folders are created.
     */
    private File serve(String path, byte[] data) throws IOException {
        File file = new File(tmp.getRoot(), "server/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Seeded by size, so the data repeats across runs, and two calls with the same size return
     * equal bytes.
     */
    private static byte[] randomBytes(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    /**
     * Keeps the last progress and any error, and opens its latch on whichever of error or success
     * comes first. await fails the test if neither arrives within ten seconds.
     */
    static class Listener implements DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        int progress;
        String error;

        @Override public void onProgress(int progress) { this.progress = progress; }
        @Override public void onError(String error) { this.error = error; done.countDown(); }
        @Override public void success() { done.countDown(); }

        Listener await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void downloadsTheModelTheMenuUsesAndRefusesASecondDownloadMeanwhile() throws Exception {
        byte[] data = randomBytes(20000);
        serve("ai_lab/counter/pal_common/CAIRecognizer_ad_V4.0.1.zip", data);
        CountModel model = CountModel.Companion.getInstance();
        ModelDownloader downloader = new ModelDownloader();
        Listener first = new Listener();
        Listener second = new Listener();
        // The second call comes while the first download is still running, so it is refused with
        // the downloader's busy message. The first still finishes with no error and progress 100.
        downloader.download(model, first);
        downloader.download(model, second);
        assertEquals("下载中，请稍候...", second.await().error);
        assertNull(first.await().error);
        assertEquals(100, first.progress);
        assertArrayEquals(data, Files.readAllBytes(new File(model.getLocalPath()).toPath()));
        assertTrue(model.getLocalPath().endsWith("/.valririo/model_count.zip"));
        // once done, the downloader takes the next download
        Listener again = new Listener();
        downloader.download(model, again);
        assertNull(again.await().error);
    }

    @Test
    public void failedDownloadsReportTheErrorAndFreeTheDownloader() throws Exception {
        FreshModel model = new FreshModel(context); // nothing served at its path
        ModelDownloader downloader = new ModelDownloader();
        Listener missing = new Listener();
        downloader.download(model, missing);
        // Nothing is served for this model, so an error is reported. Stopping the server then
        // makes the same downloader fail to connect rather than answer busy, which shows the first
        // failure freed it.
        assertEquals("下载失败:找不到数据", missing.await().error);
        server.stop();
        Listener unreachable = new Listener();
        downloader.download(model, unreachable);
        // The error is passed as assertTrue's message, so a failing run shows it; it starts with
        // the exception's class name.
        assertTrue(unreachable.await().error, unreachable.error.startsWith("java.net.ConnectException"));
    }

    @Test
    public void checksTheRemoteTimestampAsChinaTime() throws Exception {
        File file = serve("ai_lab/fresh/pal_common/OAIRecognizer_ad_V4.0.0.zip", randomBytes(10));
        assertTrue(file.setLastModified(1704189600000L)); // 2024-01-02 10:00:00 GMT
        FreshModel model = new FreshModel(context);
        CountDownLatch checked = new CountDownLatch(1);
        // The useAccount argument is ignored. The expected text is eight hours after the file's
        // GMT time, which is the UTC+8 wall clock.
        model.checkRemoteModified(useAccount -> checked.countDown());
        assertTrue(checked.await(10, TimeUnit.SECONDS));
        assertEquals("2024-01-02 18:00:00", model.getLastModifiedTime());
    }

    @Test
    public void decryptsAModelFileAndAWrongKeyGivesNoModel() throws Exception {
        byte[] plain = randomBytes(5000);
        byte[] iv = randomBytes(16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The file is laid out as an eight-byte marker, then the 16-byte IV, then the ciphertext;
        // decryptFile has to read it back in that order.
        cipher.init(Cipher.ENCRYPT_MODE, FileCrypto.INSTANCE.buildKeySpec("0123456789abcdef"), new IvParameterSpec(iv));
        File source = tmp.newFile("model.enc");
        Files.write(source.toPath(), "GFHEADER".getBytes());
        Files.write(source.toPath(), iv, java.nio.file.StandardOpenOption.APPEND);
        Files.write(source.toPath(), cipher.doFinal(plain), java.nio.file.StandardOpenOption.APPEND);
        String dir = tmp.getRoot().getPath();
        File model = FileCrypto.INSTANCE.decryptFile(source, dir, "model.zip", "0123456789abcdef");
        assertArrayEquals(plain, Files.readAllBytes(model.toPath()));
        // A wrong key is expected not to throw: a file still comes back, but its bytes differ from
        // the plain data.
        File wrong = FileCrypto.INSTANCE.decryptFile(source, dir, "wrong.zip", "fedcba9876543210");
        assertFalse(Arrays.equals(plain, Files.readAllBytes(wrong.toPath())));
    }

    @Test
    public void descriptorsBuildPathsFromTheirKeysAndUrlsFromTheSetting() {
        SnackV4Model snack = new SnackV4Model(context);
        assertEquals(context.getFilesDir() + "/snack_v4/libOAIRecognizer.so", snack.getInternalLibPath());
        assertEquals(ModelInfo.ModelInfoCompanion.getModelTypeTwelve(), snack.getModelType());
        CheckModel check = new CheckModel(context);
        assertEquals(context.getFilesDir() + "/check_v4/libOAIRecognizer.so", check.getInternalLibPath());
        assertEquals(check.getLocalDir() + "/check_v4/temp", check.getTempDirPath());
        // URLs are the base URL plus a fixed relative path. A RetailModel named by the snack-ad
        // zip gets the base URL alone, while one named "v1" gets model_snack_ad_r_v1.0.zip under
        // snack_models/common_model.
        assertEquals(server.url() + "ai_lab/inventory/pal_common/OAIRecognizer_ad_V4.0.0.zip", check.getDownloadUrl());
        RetailModel snackAd = new RetailModel("model_snack_ad.zip", context);
        assertEquals("snack_common", snackAd.getAccount());
        assertEquals(server.url(), snackAd.getDownloadUrl());
        RetailModel retail = new RetailModel("v1", context);
        assertEquals(server.url() + "snack_models/common_model/model_snack_ad_r_v1.0.zip", retail.getDownloadUrl());
        assertEquals("Retail", retail.getModeName());
    }
}
