/*
 * Robolectric tests that drive the vault screen from the user's side: each test builds files under
 * the app's private root folder, opens the vault the way MainActivity launches it, then clicks
 * rows and buttons and checks the listed names, files on disk, toasts and saved preferences. The
 * fields set before each test are shared by every helper, and rows() runs the main looper first so
 * posted list updates land before the RecyclerView's children are read. The move screen, media
 * picker and settings screen are built from the intent the vault started. Their result goes back
 * through the shadow's receiveResult, which reaches the vault's onActivityResult. TestMediaStore
 * answers the media picker's gallery queries from a static list that a test fills.
 */
package ru.pelberia.exfilepicker.ui.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelberia.exfilepicker.ExFilePicker;
import ru.pelberia.exfilepicker.MainActivity;
import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.Settings.Settings;
import ru.pelberia.exfilepicker.multimediapicker.MediaPickerActivity;
import ru.pelberia.exfilepicker.utils.ObjectSerializer;
import ru.pelberia.exfilepicker.utils.Private_File_Manager_Constants;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class ExFilePickerActivityTest {
    private Context app;
    /**
     * Top folder the vault lists; every path given to make() is relative to it.
     */
    private File root;
    private SharedPreferenceManager prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // getDir creates the folder if it is missing, so it exists before any make() call.
        root = app.getDir(app.getString(R.string.RoorDirectory), Context.MODE_PRIVATE);
        prefs = new SharedPreferenceManager(app);
        // Granted on the application so permission checks in the screens under test pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A path ending in "/" becomes a folder through mkdirs, any other an empty file; parents are
     * made first, so make("Trips/secret/") creates Trips and then secret. The assertion fails the
     * test if the item already existed, since both calls then return false.
     */
    private File make(String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        assertTrue(path.endsWith("/") ? file.mkdirs() : file.createNewFile());
        return file;
    }

    private void hide(File folder) throws IOException {
        // Saves a one-element list holding the folder's absolute path as the whole hidden list,
        // replacing any list saved before.
        prefs.set_hidden_files(ObjectSerializer.serialize(new ArrayList<>(Arrays.asList(folder.getAbsolutePath()))), false);
    }

    // MainActivity's path with no lock set, as the app opens the vault.
    private ExFilePickerActivity openVault() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Built from the intent MainActivity started, so the vault gets the same extras it would
        // get in the app; setup() runs it through create, start and resume.
        return Robolectric.buildActivity(ExFilePickerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Runs the tasks queued on the main looper, so posted adapter refreshes and click handlers
     * finish before a test asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Names of the rows currently laid out, top to bottom; if the list is not visible the loop
     * stops at once and gives an empty list.
     */
    private static List<String> rows(Activity activity) {
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_filename));
        }
        return names;
    }

    /**
     * Finds the child at the name's position from rows(); an absent name gives index -1, for which
     * getChildAt returns null, so the caller's click throws.
     */
    private static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.getChildAt(rows(activity).indexOf(name));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A down and an up at the same point 10 ms apart, in the view's own coordinates, so the view
     * sees a tap rather than a drag; idling afterwards lets the handlers it posts run.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void browseListsFoldersThenMediaOpensFoldersAndGoesBackUp() throws IOException {
        make("trips/x.MP4");
        make("Empty/");
        hide(make("secret/"));
        make("c.JPG");
        make("a.png");
        make("notes.txt");
        make("README");
        ExFilePickerActivity vault = openVault();

        // FLAG_SECURE on the vault window keeps its content out of screenshots and the recents
        // preview.
        assertTrue((vault.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals("VAULT", text(vault.getWindow().getDecorView(), R.id.textview_title));
        // Folders Empty and trips come before the files a.png and c.JPG; secret is on the hidden
        // list, and notes.txt and README are expected not to be listed at all.
        assertEquals(Arrays.asList("Empty", "trips", "a.png", "c.JPG"), rows(vault));

        row(vault, "trips").performClick();
        assertEquals("trips", text(vault.getWindow().getDecorView(), R.id.textview_title));
        assertEquals(Arrays.asList("x.MP4"), rows(vault));

        // Back inside a folder returns to its parent instead of closing; only back at the top
        // folder finishes the screen, as the last two assertions check.
        vault.onBackPressed();
        row(vault, "Empty").performClick();
        // An empty folder shows the empty view, and rows() finds no names in it.
        assertEquals(View.VISIBLE, vault.findViewById(R.id.empty_view).getVisibility());
        assertEquals(new ArrayList<String>(), rows(vault));

        vault.onBackPressed();
        assertEquals("VAULT", text(vault.getWindow().getDecorView(), R.id.textview_title));
        assertFalse(vault.isFinishing());
        vault.onBackPressed();
        assertTrue(vault.isFinishing());
    }

    @Test
    public void filterAndSortRules() throws IOException {
        File secret = make("secret/");
        hide(secret);
        make("b.Jpeg");
        make("B.gif");
        make("a.mov");
        make("z.jpg/");
        // z.jpg/ is a folder despite its name and is listed among folders; photo.jpg.txt is
        // expected to be left out, so only the final extension counts.
        make("photo.jpg.txt");
        // Turns on showing hidden folders, so secret appears even though hide() put it on the
        // list.
        prefs.set_hidden_files_visibility(true, false);
        // Trace of the expected order: folders secret and z.jpg first; then the files a.mov,
        // B.gif, b.Jpeg, where B.gif comes before b.Jpeg because "b.gif" sorts before "b.jpeg"
        // once case is ignored.
        ExFilePickerActivity vault = openVault();

        // Shown: hidden folders when the profile shows them, extensions of any case; folders
        // first, then names ignoring case.
        assertEquals(Arrays.asList("secret", "z.jpg", "a.mov", "B.gif", "b.Jpeg"), rows(vault));
    }

    @Test
    public void newFolderButtonCreatesFolderAndRefusesExistingName() throws IOException {
        make("Trips/");
        ExFilePickerActivity vault = openVault();

        vault.findViewById(R.id.iv_new_folder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("   ");
        // A name of spaces only is refused: the dialog stays open and nothing is created.
        dialog.findViewById(R.id.tv_create).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_name)).setText(" Trips ");
        // " Trips " is expected to be trimmed, so it matches the existing Trips folder and gives
        // the already-exists toast.
        dialog.findViewById(R.id.tv_create).performClick();
        assertEquals(app.getString(R.string.efp__folder_already_exists), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Pets");
        dialog.findViewById(R.id.tv_create).performClick();
        // A new name closes the dialog, creates the folder and refreshes the list in sorted order.
        assertFalse(dialog.isShowing());
        assertTrue(new File(root, "Pets").isDirectory());
        assertEquals(Arrays.asList("Pets", "Trips"), rows(vault));

        // The move screen's button asks for write access; the answer opens the same dialog.
        ExFilePickerActivity_Move move = Robolectric.buildActivity(ExFilePickerActivity_Move.class,
                new Intent().putExtra("START_DIRECTORY", root.getAbsolutePath())
                        .putExtra("CHOICE_TYPE", ExFilePicker.ChoiceType.DIRECTORIES)).setup().get();
        move.findViewById(R.id.iv_new_folder).performClick();
        // The shadow records the permission request instead of showing a system prompt.
        ShadowActivity.PermissionsRequest request = shadowOf(move).getLastRequestedPermission();
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED, which answers the request as
        // if the user allowed it.
        move.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_name).isShown());
    }

    @Test
    public void selectionBarDeletesAndHides() throws IOException {
        make("Album/old.jpg");
        File trips = make("Trips/");
        make("p.jpg");
        make("q.jpg");
        ExFilePickerActivity vault = openVault();

        // A long click starts selection with Album; the plain click that follows adds p.jpg
        // instead of opening it.
        row(vault, "Album").performLongClick();
        row(vault, "p.jpg").performClick();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.ll_toolbar_sub).getVisibility());
        assertEquals(View.GONE, vault.findViewById(R.id.folding_tab_bar).getVisibility());
        vault.findViewById(R.id.tv_action_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_delete).performClick();
        // Album goes together with the old.jpg inside it.
        assertFalse(new File(root, "Album").exists());
        assertFalse(new File(root, "p.jpg").exists());
        assertEquals(Arrays.asList("Trips", "q.jpg"), rows(vault));

        row(vault, "Trips").performLongClick();
        row(vault, "q.jpg").performClick();
        // Trips and q.jpg are both selected, yet only the folder's path is expected on the saved
        // list and q.jpg stays listed.
        vault.findViewById(R.id.tv_action_hide).performClick();
        assertEquals(Arrays.asList("q.jpg"), rows(vault));
        // Reads the raw preference value under "hidden_files", so the check covers what was
        // stored, not only what the screen shows.
        assertEquals(Arrays.asList(trips.getAbsolutePath()), ObjectSerializer.deserialize(
                app.getSharedPreferences(Private_File_Manager_Constants.app_sharedpreference, 0).getString("hidden_files", "")));
        assertEquals(View.GONE, vault.findViewById(R.id.ll_toolbar_sub).getVisibility());
    }

    @Test
    public void moveSendsSelectionIntoFolderPickedOnMoveScreen() throws IOException {
        make("Trips/");
        make("r.jpg");
        ExFilePickerActivity vault = openVault();
        row(vault, "r.jpg").performLongClick();
        // Selecting r.jpg and pressing move starts the move screen for a result, with the folder
        // being shown as its start.
        vault.findViewById(R.id.tv_action_move).performClick();

        ShadowActivity.IntentForResult started = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(Private_File_Manager_Constants.filepicker_move, started.requestCode);
        assertEquals(root.getAbsolutePath(), started.intent.getStringExtra("START_DIRECTORY"));
        ExFilePickerActivity_Move move = Robolectric.buildActivity(ExFilePickerActivity_Move.class, started.intent).setup().get();
        // The move screen lists only folders, so r.jpg itself does not appear.
        assertEquals(Arrays.asList("Trips"), rows(move));
        row(move, "Trips").performClick();
        // Entering Trips and pressing move-here sets the move screen's result to that folder.
        move.findViewById(R.id.iv_move_here).performClick();

        // Hands the move screen's result intent to the vault as if that screen had finished.
        shadowOf(vault).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(move).getResultIntent());
        assertTrue(new File(root, "Trips/r.jpg").exists());
        assertFalse(new File(root, "r.jpg").exists());
        assertEquals(Arrays.asList("Trips"), rows(vault));
    }

    @Test
    public void moveAndImportLeaveAnItemWhoseNameIsTakenWhereItIs() throws IOException {
        // File contents tell the copies apart afterwards: root b.png holds "vault", Trips/b.png
        // holds "trips", and the gallery b.png holds "shot".
        Files.write(make("b.png").toPath(), "vault".getBytes());
        Files.write(make("Trips/b.png").toPath(), "trips".getBytes());
        File shot = new File(app.getExternalFilesDir(null), "b.png");
        File other = new File(app.getExternalFilesDir(null), "c.png");
        Files.write(shot.toPath(), "shot".getBytes());
        assertTrue(other.createNewFile());
        ExFilePickerActivity vault = openVault();
        row(vault, "b.png").performLongClick();
        // Feeds the move result straight into onActivityResult with the destination folder,
        // skipping the move screen.
        vault.onActivityResult(Private_File_Manager_Constants.filepicker_move, Activity.RESULT_OK,
                new Intent().putExtra("dest_directory", new File(root, "Trips").getAbsolutePath()));
        // Imports two gallery files into the current (top) folder: b.png clashes with the vault's
        // b.png, c.png does not.
        vault.onActivityResult(Private_File_Manager_Constants.INTENT_REQUEST_GET_N_IMAGES, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MediaPickerActivity.EXTRA_PATHS, new ArrayList<>(Arrays.asList(shot.getPath(), other.getPath()))));

        // Neither clashing item was overwritten or moved. The free name c.png was imported and its
        // original removed, and exactly two toasts were shown, the latest being the name-taken
        // message.
        assertEquals("vault", new String(Files.readAllBytes(new File(root, "b.png").toPath())));
        assertEquals("trips", new String(Files.readAllBytes(new File(root, "Trips/b.png").toPath())));
        assertEquals("shot", new String(Files.readAllBytes(shot.toPath())));
        assertTrue(new File(root, "c.png").exists() && !other.exists());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.efp__name_taken), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedMediaOpensViewerThatPlaysVideoAndLeavesOnPull() throws IOException {
        make("Trips/");
        make("a.jpg");
        File video = make("b clip.MP4");
        ExFilePickerActivity vault = openVault();
        row(vault, "b clip.MP4").performClick();

        Intent started = shadowOf(vault).getNextStartedActivity();
        // 2 is the clip's position after Trips and a.jpg, and the pager's count of 3 matches those
        // three rows.
        assertEquals(2, started.getIntExtra("current", -1));
        Show_Images_Activity viewer = Robolectric.buildActivity(Show_Images_Activity.class, started).setup().get();
        idle();
        // Reads the framework's private transition state to check that the viewer did not leave
        // its enter transition postponed.
        Object transition = ReflectionHelpers.getField(viewer, "mActivityTransitionState");
        assertFalse((Boolean) ReflectionHelpers.getField(transition, "mIsEnterPostponed"));
        ViewPager pager = viewer.findViewById(R.id.viewpager_image);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Finds the page whose play icon is visible; if none is, play stays null and the click
        // below throws.
        View play = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.iv_play).getVisibility() == View.VISIBLE) {
                play = pager.getChildAt(i).findViewById(R.id.iv_play);
            }
        }
        play.performClick();
        assertEquals("file://" + video.getAbsolutePath(), shadowOf(viewer).getNextStartedActivity().getStringExtra("file_path_arg"));

        // A straight downward drag from y 10 to half the puller's height, released there, is
        // expected to close the viewer.
        View puller = viewer.findViewById(R.id.puller);
        long now = SystemClock.uptimeMillis();
        float x = puller.getWidth() / 2f;
        puller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        puller.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 100, 0));
        puller.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, puller.getHeight() / 2f, 0));
        puller.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, puller.getHeight() / 2f, 0));
        assertTrue(viewer.isFinishing());
    }

    /** Serves MediaStore rows: {bucket, path, "image" or "video"}. */
    public static class TestMediaStore extends ContentProvider {
        /**
         * Static, so rows persist across tests; a test using the provider clears it first.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns follow the caller's projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                // A row matches when the URI path contains its type word and, if selection
                // arguments are given, the first one equals its bucket; with null arguments every
                // row of that type is returned.
                if (uri.getPath().contains(row[2]) && (args == null || args[0].equals(row[0]))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // The bucket column gets the bucket name; any other requested column gets
                        // the file path.
                        values[i] = projection[i].equals("bucket_display_name") ? row[0] : row[1];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as started, so queries are served.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importCopiesChosenGalleryFilesIntoFolderAndDeletesOriginals() throws IOException {
        File gallery = app.getExternalFilesDir(null);
        File one = new File(gallery, "one.jpg");
        File two = new File(gallery, "two.jpg");
        assertTrue(one.createNewFile() && two.createNewFile());
        TestMediaStore.ROWS.clear();
        TestMediaStore.ROWS.add(new String[]{"Camera", one.getAbsolutePath(), "image"});
        TestMediaStore.ROWS.add(new String[]{"Camera", two.getAbsolutePath(), "image"});
        // The Screens file does not exist on disk, and Movies is the only video row.
        TestMediaStore.ROWS.add(new String[]{"Screens", "/none/s.png", "image"});
        TestMediaStore.ROWS.add(new String[]{"Movies", "/none/v.mp4", "video"});
        // Registers the provider under the MediaStore authority, so the picker's media queries
        // reach these rows.
        Robolectric.buildContentProvider(TestMediaStore.class).create("media");
        make("Trips/");
        ExFilePickerActivity vault = openVault();
        row(vault, "Trips").performClick();
        vault.findViewById(R.id.tv_import_image).performClick();

        ShadowActivity.IntentForResult started = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(Private_File_Manager_Constants.INTENT_REQUEST_GET_N_IMAGES, started.requestCode);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, started.intent).setup().get();
        idle();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Two albums are expected, with Camera first, holding the two Camera images.
        assertEquals(2, list.getChildCount());
        assertEquals("Camera", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("2 Images", text(list.getChildAt(0), R.id.textview_totlaitem));
        // Tapping the first album opens it; the two children now shown are its two images.
        tap(list, list.getChildAt(0).getLeft() + 5, list.getChildAt(0).getTop() + 5);
        assertEquals(2, list.getChildCount());
        // The second image, two.jpg, is tapped and marked as selected; done then sets the picker's
        // result.
        tap(list, list.getChildAt(1).getLeft() + 5, list.getChildAt(1).getTop() + 5);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.image_selected).getVisibility());
        picker.findViewById(R.id.tv_done).performClick();

        shadowOf(vault).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // two.jpg is copied into Trips, the folder open at import time, and its original deleted;
        // one.jpg, never selected, is left alone.
        assertTrue(new File(root, "Trips/two.jpg").exists());
        assertFalse(two.exists());
        assertTrue(one.exists());
        assertEquals(Arrays.asList("two.jpg"), rows(vault));
    }

    @Test
    public void settingsRoundTripShowsChangedHiddenListAndCountInReturnedFolder() throws IOException {
        hide(make("Trips/secret/"));
        make("Trips/Sub/");
        ExFilePickerActivity vault = openVault();
        row(vault, "Trips").performClick();
        assertEquals(Arrays.asList("Sub"), rows(vault));
        // Before the round trip secret is hidden and Sub shows its item count.
        assertEquals("0 items", text(row(vault, "Sub"), R.id.tv_count));
        vault.findViewById(R.id.tv_open_settings).performClick();

        ShadowActivity.IntentForResult started = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(Private_File_Manager_Constants.OPEN_SETTINGS, started.requestCode);
        Settings settings = Robolectric.buildActivity(Settings.class, started.intent).setup().get();
        // As Hidden_Folder takes the folder off the list and the file-count switch turns off.
        prefs.set_hidden_files(ObjectSerializer.serialize(new ArrayList<String>()), false);
        prefs.set_file_count(false, false);
        // Back makes Settings finish with the result code and intent passed on below.
        settings.onBackPressed();

        shadowOf(vault).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // After the result the vault stays in Trips and reloads with the new settings: secret now
        // shows, sorted before Sub since "se" precedes "su", and the count is hidden.
        assertEquals("Trips", text(vault.getWindow().getDecorView(), R.id.textview_title));
        assertEquals(Arrays.asList("secret", "Sub"), rows(vault));
        assertEquals(View.GONE, row(vault, "Sub").findViewById(R.id.tv_count).getVisibility());
    }
}
