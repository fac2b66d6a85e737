/*
 * Tests of the sync path: the button and its permission start BackgroundNotificationService, which
 * downloads every image that the stored categories and products name to the local path. Each run
 * is awaited through its final toast. The tests check the sync flag, the notification and the
 * files byte for byte, then check that the offline screens load images from those files. External
 * storage is pointed at the download folder before each test.
 */
package com.elvorix;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvorix.ApiCall.ApiInterface;
import com.elvorix.Services.BackgroundNotificationService;
import com.elvorix.Utils.PreferenceManager;
import com.smarteist.autoimageslider.SliderLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A directory: downloaded images land under its uploads folder, at the same relative paths as
     * on the server.
     */
    private final File synced = new File(ApiInterface.LOCAL_MOBILE_PATH);

    @Before
    public void mountStorage() {
        // A device's external storage stays where the app first found it.
        synced.getParentFile().mkdirs();
        // The parent of the download folder serves as the external storage root, so the service
        // writes below it.
        ShadowEnvironment.setExternalStorageDirectory(synced.getParentFile().toPath());
        // Mounted, so Utils.isSDCardPresent reports true during the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the service that the intent starts, as the host runs an IntentService, until it is done. */
    private static void runService(Intent intent) throws Exception {
        // Robolectric does not run started services, so the service is created and handed its
        // intent here; the work finishes later, hence the wait.
        Robolectric.buildService(BackgroundNotificationService.class, intent).create().startCommand(0, 1);
        // Any toast other than the start toast marks the end: success or failure.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().equals("Sync Started"));
    }

    private static void sync(HomeActivity home) throws Exception {
        home.btnSync.performClick();
        // The click only records the service intent; runService then runs it.
        runService(shadowOf(home).getNextStartedService());
    }

    private static boolean shown(ImageView image) {
        return image.getDrawable() != null;
    }

    @Test
    public void theSyncButtonStartsTheServiceWhenThePermissionIsGranted() throws Exception {
        HomeActivity home = TestServer.homeOnline();
        // With the permission granted, the click starts the service at once.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        home.btnSync.performClick();
        assertEquals(BackgroundNotificationService.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());

        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        // Each click is taken once the main looper has run: the button drops a click before that.
        shadowOf(Looper.getMainLooper()).idle();
        home.btnSync.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Denied: no service starts, and the screen asks for the permission.
        assertNull(shadowOf(home).getNextStartedService());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A granted answer to the request starts the service.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadowOf(home).getNextStartedService());
        // A denied answer starts nothing and shows a toast.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedService());
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServiceDownloadsEveryImageThatTheTablesName() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        HomeActivity home = TestServer.homeOnline();
        sync(home);

        assertEquals("File download completed", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceManager.getIsSync());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The completion notification is posted with id 0.
        Notification done = shadowOf(notifications).getNotification(0);
        assertEquals("Image Download Complete", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Every image file of the stand-in's data is named by its categories or products.
        Path served = TestServer.CATALOG.toPath().resolveSibling("uploads");
        List<Path> images = Files.walk(served).filter(Files::isRegularFile).collect(Collectors.toList());
        assertEquals(10, images.size());
        for (Path image : images) {
            // The path is the failure message, so a mismatch names the file.
            assertArrayEquals(image.toString(), Files.readAllBytes(image),
                    Files.readAllBytes(synced.toPath().resolve("uploads").resolve(served.relativize(image))));
        }
    }

    @Test
    public void anImageThatTheServerNoLongerGivesKeepsItsDownload() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        HomeActivity home = TestServer.homeOnline();
        sync(home);
        Path image = synced.toPath().resolve("uploads/product/apple_1.png");
        byte[] downloaded = Files.readAllBytes(image);

        // The same catalogue without its image files: each image call answers an error status.
        Path bare = Files.createTempDirectory("catalog").resolve("catalog.json");
        Files.copy(TestServer.CATALOG.toPath(), bare);
        TestServer.serve(bare.toFile());
        // Without the reset, the first run's completion toast would end runService's wait at once.
        ShadowToast.reset();
        sync(home);
        assertEquals("File download completed", ShadowToast.getTextOfLatestToast());
        // The failed download leaves the earlier file unchanged, byte for byte.
        assertArrayEquals(downloaded, Files.readAllBytes(image));
    }

    @Test
    public void withEmptyTablesTheServiceSaysSomethingWentWrong() throws Exception {
        // No home screen ran, so the tables are empty when the service starts.
        runService(new Intent(app, BackgroundNotificationService.class));
        assertEquals("Something went Wrong, Try again..!", ShadowToast.getTextOfLatestToast());
        // A failed run leaves the sync flag false.
        assertFalse(PreferenceManager.getIsSync());
    }

    @Test
    public void afterASyncOfflineImagesComeFromTheDownloadedFiles() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        sync(TestServer.homeOnline());
        // Removing the server and the network means any image shown must come from the downloaded
        // files.
        TestServer.serve(null);
        TestServer.goOffline();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView categories = home.RecycleView;
        TestServer.await(() -> categories.getChildCount() == 3
                && shown(categories.getChildAt(0).findViewById(R.id.imgCategory)));
        assertTrue(shown(categories.getChildAt(0).findViewById(R.id.imgCategory)));

        categories.getChildAt(0).findViewById(R.id.cvProducts).performClick();
        ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TestServer.await(() -> products.mRecyclerView.getChildCount() > 0);
        View card = products.mRecyclerView.getChildAt(0);
        LinearLayout thumbnails = card.findViewById(R.id.llProductImages);
        ViewPager pager = card.findViewById(R.id.viewPager);
        // Thumbnail 1 and pager page 0 each load an image from disk.
        TestServer.await(() -> shown(thumbnails.getChildAt(1).findViewById(R.id.ivProduct))
                && shown((ImageView) pager.getChildAt(0)));
        assertTrue(shown(thumbnails.getChildAt(1).findViewById(R.id.ivProduct)));
        assertTrue(shown((ImageView) pager.getChildAt(0)));

        pager.getChildAt(0).performClick();
        SliderLayout slider = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imageSlider);
        // The slider's first page also loads from disk.
        TestServer.await(() -> slider.getChildCount() > 0 && shown((ImageView) slider.getChildAt(0)));
        assertTrue(shown((ImageView) slider.getChildAt(0)));
    }
}
