/*
 * Checks three screens under Robolectric: Hidden_Folder, Activity_LanguageList followed by the
 * Splash restart, and About_Us with More_From_Us. Hidden-folder state is read back from the
 * Private_Photo_Vault preferences, where hidden_files holds an ObjectSerializer-encoded ArrayList
 * of paths. This lets each assert compare what the screen shows with what it saved. The language
 * test chains the list tap to a fresh Splash built from the restart intent and checks the locale
 * that Splash applies, including when the device default is a language the list lacks.
 */
package ru.pelberia.exfilepicker.Settings;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import ru.pelberia.exfilepicker.Language.Activity_LanguageList;
import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.Splash;
import ru.pelberia.exfilepicker.utils.ObjectSerializer;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());

    /**
     * Runs the tasks posted to the main looper, such as list binding after setup, so that
     * RecyclerView rows exist before they are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Decodes hidden_files directly from the store instead of through the screen, so the asserts
     * check what was persisted.
     */
    private ArrayList stored() throws Exception {
        return (ArrayList) ObjectSerializer.deserialize(RuntimeEnvironment.getApplication()
                .getSharedPreferences("Private_Photo_Vault", 0).getString("hidden_files", ""));
    }

    @Test
    public void hiddenFolderListsExistingFoldersAndATapUnhidesOne() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File a = new File(files, "A"), b = new File(files, "B");
        a.mkdirs();
        b.mkdirs();
        // Three paths, the middle one never created, so the screen shows two rows and rewrites the
        // stored list without the missing path.
        prefs.set_hidden_files(ObjectSerializer.serialize(new ArrayList<>(Arrays.asList(a.getPath(), new File(files, "gone").getPath(), b.getPath()))), false);

        Hidden_Folder screen = Robolectric.buildActivity(Hidden_Folder.class).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.recyclerview_hidden_folders);
        assertEquals(2, list.getChildCount());
        assertEquals(2, stored().size());

        TextView name = list.getChildAt(0).findViewById(R.id.tv_hidden_folder);
        String tapped = name.getText().toString();
        // Tapping a row unhides that folder: both the adapter and the stored list drop to one
        // entry, and the remaining path's name differs from the tapped row's text.
        list.getChildAt(0).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        ArrayList left = stored();
        assertEquals(1, left.size());
        assertTrue(!new File(left.get(0).toString()).getName().equals(tapped));
    }

    @Test
    public void languageTapStoresTheCodeAndRestartsAtSplash() {
        Robolectric.buildActivity(Splash.class).create();
        Activity_LanguageList screen = Robolectric.buildActivity(Activity_LanguageList.class).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.recyclerview_language);
        // Thirteen languages; row 0 shows the check mark and row 6 does not, so tapping row 6 is a
        // real change of choice.
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(android.view.View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(android.view.View.INVISIBLE, list.getChildAt(6).findViewById(R.id.iv_selected).getVisibility());

        list.getChildAt(6).performClick();
        // Row 6 stores the code de under the key language in the Language preferences.
        assertEquals("de", screen.getSharedPreferences("Language", 0).getString("language", ""));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the existing task, so every screen is rebuilt after the
        // restart instead of keeping the old locale.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        Splash splash = Robolectric.buildActivity(Splash.class, restart).create().get();
        assertEquals("de", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // A device language that the app lacks leaves the choice as it is.
        Locale device = Locale.getDefault();
        // Sets an unlisted device default to probe that case, and restores it in finally so that
        // later tests keep the real default.
        Locale.setDefault(new Locale("sv"));
        try {
            splash = Robolectric.buildActivity(Splash.class, restart).create().get();
        } finally {
            Locale.setDefault(device);
        }
        // Both the stored choice and the applied locale must still be de.
        assertEquals("de", splash.getSharedPreferences("Language", 0).getString("language", ""));
        assertEquals("de", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensMoreFromUsWhichLoadsItsPage() {
        About_Us about = Robolectric.buildActivity(About_Us.class).setup().get();
        // The version row must show R.string.version formatted with 1.0.
        assertEquals(about.getString(R.string.version, "1.0"), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.ll_more_from_us).performClick();
        Intent more = shadowOf(about).getNextStartedActivity();
        assertEquals(More_From_Us.class.getName(), more.getComponent().getClassName());

        More_From_Us page = Robolectric.buildActivity(More_From_Us.class, more).setup().get();
        // The WebView shadow records the last URL loaded; it must equal morefromus_url, so the
        // page loads during setup with no user action.
        assertEquals(page.getString(R.string.morefromus_url), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
