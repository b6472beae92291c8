/*
 * Robolectric tests of the product screen, opened from MainActivity's product button. They cover
 * the version display, the update check against the local server reached through the HTTP proxy
 * settings, downloading and installing a newer package, and clearing the weather cache. Outcomes
 * appear as a dialog, a snackbar or a toast, and the tests poll for each.
 */
package com.drameria.colorweather;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.R.id;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.drameria.colorweather.utils.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    @BeforeClass
    public static void standIn() throws Exception {
        MainActivityTest.standIn();
    }

    /** Opens product info from MainActivity as a user does, and checks for a new version. */
    private static ProductActivity checkVersion() throws Exception {
        // Returns right after the click; callers poll for the outcome.
        ProductActivity product = open();
        product.findViewById(R.id.checkVersion).performClick();
        return product;
    }

    private static ProductActivity open() throws Exception {
        MainActivity main = MainActivityTest.launch();
        main.findViewById(R.id.tv_product).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
    }

    private static String snackbar(ProductActivity product) throws Exception {
        // The snackbar view is added later, so its text is read only once the view with the design
        // library's snackbar_text id exists.
        MainActivityTest.waitFor(() -> product.findViewById(id.snackbar_text) != null);
        return ((TextView) product.findViewById(id.snackbar_text)).getText().toString();
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        ProductActivity product = checkVersion();
        assertEquals("Color天气 V1.0", ((TextView) product.findViewById(R.id.version)).getText().toString());
        // Installed 1.0 is older than the server's 1.1, so a dialog offering the update appears;
        // its positive button starts the download.
        MainActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        MainActivityTest.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package must land at /sdcard/colorweather.apk, with bytes equal to the file the
        // server serves for the download path.
        assertEquals(Uri.parse("file:///sdcard/colorweather.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/index/d/sid/3116007")),
                Files.readAllBytes(Paths.get("/sdcard/colorweather.apk")));
    }

    @Test
    public void sameVersionSaysSo() throws Exception {
        // Raising the installed version name to the server's 1.1 must give the up-to-date snackbar
        // and no dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.drameria.colorweather").versionName = "1.1";
        ProductActivity product = checkVersion();
        assertEquals("当前已是最新版本", snackbar(product));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachableOrBadServerSaysSoAndCheckRunsAgain() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port, and closing it leaves nothing listening there, so
        // routing the proxy to it makes the check fail with a network error.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ProductActivity product = checkVersion();
        try {
            MainActivityTest.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The real proxy port is restored even if the wait fails, so later tests reach the
            // server again.
            System.setProperty("http.proxyPort", port);
        }
        ShadowToast.reset();
        // A version file reading V2 must give the same network-error toast as a failed connection.
        // The file is set back to 1.1 afterwards.
        Files.write(Paths.get("stubs/www/colorversion"), "V2".getBytes());
        try {
            product.findViewById(R.id.checkVersion).performClick();
            MainActivityTest.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Files.write(Paths.get("stubs/www/colorversion"), "1.1\n".getBytes());
        }
        // A third click after both failures must still reach the dialog, so a failed check does
        // not block later ones.
        product.findViewById(R.id.checkVersion).performClick();
        MainActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void clearCacheEmptiesWeatherCache() throws Exception {
        ProductActivity product = open();
        // Opening through MainActivity leaves exactly one cache file, and the clear button must
        // empty the folder.
        assertEquals(1, FileUtils.getCacheDir().list().length);
        product.findViewById(R.id.clearCache).performClick();
        assertEquals(0, FileUtils.getCacheDir().list().length);
        assertEquals("清理完毕", snackbar(product));
    }
}
