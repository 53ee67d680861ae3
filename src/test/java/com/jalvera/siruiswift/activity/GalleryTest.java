/*
 * Robolectric tests for the gallery screens. setUp creates the Photo and Video folders under
 * external storage, and each test writes files with chosen modification times. Tests then start
 * GalleryActivity, PhotoActivity, PPhotoFilterActivity, VideoFilterActivity or VideoActivity, and
 * check views, dialogs, toasts, started intents and the files left on disk. The main looper stays
 * paused, so after each action the helpers idle it for a set stretch before asserting. AsyncTask
 * background steps run inline through the overridden executor, and tearDown resets that override.
 */
package com.jalvera.siruiswift.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.frament.GalleryFrament;
import com.jalvera.siruiswift.frament.ImagePagerFragment;
import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.wysaid.view.VideoPlayerGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import host.HostApplication;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gallery: the photo/video pages, select and delete, the viewer, share, the photo and video filter screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class GalleryTest {

    private static final long DAY1 = 1709290800000L; // 2024-03-01 11:00 UTC
    /**
     * Exactly one day after DAY1: 24 * 3600 * 1000 = 86,400,000 ms, computed in long. The tests
     * need the two values to land on different calendar days so that the gallery puts them in
     * separate date rows.
     */
    private static final long DAY2 = DAY1 + 24 * 3600 * 1000L;
    /**
     * Both folders are set in setUp before every test, so tests can write into them without
     * further checks.
     */
    private File photoDir;
    private File videoDir;

    @Before
    public void setUp() {
        // Called before any activity is built, because every test in this class starts one.
        Phone.setUp(RuntimeEnvironment.getApplication());
        // The gallery's AsyncTasks run their background step at once; results still post to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The gallery reads its photo and video pages from these two folders. mkdirs returns false
        // when a folder already exists, and that result is ignored here.
        File root = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/JALVERASwift");
        photoDir = new File(root, "Photo");
        videoDir = new File(root, "Video");
        photoDir.mkdirs();
        videoDir.mkdirs();
    }

    @After
    public void tearDown() {
        // ButterKnife's click debouncing is re-enabled by a posted runnable; let it run.
        idle();
        // Clears the inline executor so that it does not carry over into other test classes.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Writes four bytes so the file is not empty, then sets the modification time that the gallery
     * groups and orders by. The write must come first, because writing would move the timestamp to
     * the current time.
     */
    private static File file(File dir, String name, long time) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[]{1, 2, 3, 4});
        f.setLastModified(time);
        return f;
    }

    /**
     * Builds the expected row header with the default time zone and locale. The assertions need
     * the gallery's date labels to use this same yyyy-MM-dd form.
     */
    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    /** Runs what is due, including the next layout frame. */
    private static void idle() {
        // RecyclerView children exist only after a layout pass, so the 100 ms of looper time is
        // what makes getChildAt return rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private GalleryActivity startGallery() {
        // setup() runs create, start, resume and visible. The idle that follows lets the posted
        // result of the file loading reach the adapters.
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * The pager can keep more than one GalleryFrament attached, and the one whose user-visible
     * hint is set is the page on screen. When no page is visible, the helper throws an
     * AssertionError so the failure is reported clearly instead of as a null pointer.
     */
    private static View visiblePage(GalleryActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryFrament && f.getUserVisibleHint()) return f.getView();
        }
        throw new AssertionError("no visible gallery page");
    }

    private static RecyclerView rows(GalleryActivity activity) {
        return visiblePage(activity).findViewById(R.id.rv_gallery);
    }

    /**
     * The lookup is scoped to the title bar, and the idle afterwards lets the mode change lay out.
     */
    private static void clickTitle(GalleryActivity activity, int id) {
        activity.findViewById(R.id.rl_titlebar).findViewById(id).performClick();
        idle();
    }

    private static ArrayList<File> filesIn(File dir) {
        // listFiles would return null for a missing folder, which setUp rules out. The files are
        // copied into an ArrayList so that callers can remove entries.
        ArrayList<File> files = new ArrayList<>(Arrays.asList(dir.listFiles()));
        return files;
    }

    @Test
    public void galleryListsFilesByDateNewestFirstAndOpensTheViewer() throws IOException {
        // Five files are written: three images across two days, one non-media .txt and one video.
        // The photo page must show only two date rows, DAY2 first with b.jpg (one hour later)
        // ahead of a.jpeg, then DAY1 with c.png.
        File older = file(photoDir, "a.jpeg", DAY2);
        File newer = file(photoDir, "b.jpg", DAY2 + 3600_000L);
        file(photoDir, "c.png", DAY1);
        file(photoDir, "notes.txt", DAY2);
        file(videoDir, "v.mp4", DAY1);

        GalleryActivity activity = startGallery();
        RecyclerView rows = rows(activity);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        assertEquals(day(DAY2), ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(day(DAY1), ((TextView) rows.getChildAt(1).findViewById(R.id.tv_date)).getText().toString());

        RecyclerView grid = first.findViewById(R.id.recycle_grid);
        // Photo cells hide the play mark, while video cells show it, as checked at the end.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_play).getVisibility());
        // Tapping the second cell of the DAY2 row opens the viewer. The viewer gets only that
        // day's paths, newest first, together with index 1 and the day label.
        grid.getChildAt(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        Bundle bundle = viewer.getBundleExtra("photoActivity");
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), bundle.getStringArrayList("PATH"));
        assertEquals(1, bundle.getInt("POSITION"));
        assertEquals(day(DAY2), bundle.getString("time"));

        // The video page shows its file with the play mark.
        activity.findViewById(R.id.tv_video).performClick();
        idle();
        // After the switch to the video page, its first row's first cell is the single video.
        View cell = ((RecyclerView) rows(activity).getChildAt(0).findViewById(R.id.recycle_grid)).getChildAt(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void selectedFilesAreDeletedAfterConfirmAndThePageReloads() throws IOException {
        // keep is on DAY2 and so sits in row 0, while gone is on DAY1 and sits in row 1, so the
        // tap on row 1's only cell selects gone.
        File keep = file(photoDir, "keep.jpeg", DAY2);
        File gone = file(photoDir, "gone.jpeg", DAY1);
        GalleryActivity activity = startGallery();

        clickTitle(activity, R.id.tv_select);
        View oldRow = rows(activity).getChildAt(1);
        ((RecyclerView) oldRow.findViewById(R.id.recycle_grid)).getChildAt(0).performClick();
        activity.findViewById(R.id.ib_deletePhoto).performClick();
        idle();
        // The cast is needed to reach getButton. The message is built as Text_delete + count +
        // Text_photo, which here gives a count of 1.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.Text_delete) + 1 + activity.getString(R.string.Text_photo),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Six seconds of looper time lets the deletion's delayed posts run before the page is
        // checked. After that, only the DAY2 row remains and the success toast is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertEquals(1, rows(activity).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.Toast_deleteOK), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteWithNothingSelectedToasts() throws IOException {
        File photo = file(photoDir, "p.jpeg", DAY1);
        GalleryActivity activity = startGallery();
        clickTitle(activity, R.id.tv_select);
        // With nothing selected, delete shows a toast instead of the confirm dialog, and the file
        // stays on disk.
        activity.findViewById(R.id.ib_deletePhoto).performClick();
        idle();
        assertEquals(activity.getString(R.string.Toast_selectDeletFile), ShadowToast.getTextOfLatestToast());
        assertTrue(photo.exists());
    }

    @Test
    public void selectAllSelectsEveryFileOfTheVisiblePage() throws IOException {
        // Three photos over two days and one video are written. Select-all acts only on the photo
        // page, so the dialog later counts 3, not 4.
        file(photoDir, "1.jpeg", DAY1);
        file(photoDir, "2.jpeg", DAY2);
        file(photoDir, "3.jpeg", DAY2);
        file(videoDir, "v.mp4", DAY2);
        GalleryActivity activity = startGallery();

        clickTitle(activity, R.id.tv_select);
        clickTitle(activity, R.id.tv_selectAll);
        RecyclerView rows = rows(activity);
        // The loop checks only rows and cells that have been laid out, and each of them must show
        // its select mark.
        for (int r = 0; r < rows.getChildCount(); r++) {
            RecyclerView grid = rows.getChildAt(r).findViewById(R.id.recycle_grid);
            for (int c = 0; c < grid.getChildCount(); c++) {
                assertEquals(View.VISIBLE, grid.getChildAt(c).findViewById(R.id.iv_select).getVisibility());
            }
        }
        activity.findViewById(R.id.ib_deletePhoto).performClick();
        idle();
        assertEquals(activity.getString(R.string.Text_delete) + 3 + activity.getString(R.string.Text_photo),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void anEmptyPageShowsNewMediaAfterASave() throws IOException {
        GalleryActivity activity = startGallery();
        // With no files, the empty-state image shows on the visible page.
        assertEquals(View.VISIBLE, visiblePage(activity).findViewById(R.id.iv_no).getVisibility());

        file(photoDir, "new.jpeg", DAY1);
        // The file exists before the notification, so the reload it triggers finds one photo. The
        // list replaces the empty image and shows one row.
        DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_PHOTO_SAVE_END);
        idle();
        View page = visiblePage(activity);
        assertEquals(View.GONE, page.findViewById(R.id.iv_no).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rv_gallery).getVisibility());
        assertEquals(1, rows(activity).getAdapter().getItemCount());
    }

    /**
     * Builds the same bundle the gallery sends: "PATH", "time" and "POSITION" under the
     * "photoActivity" extra, as checked in the first test. The time string appears as given in the
     * viewer title.
     */
    private PhotoActivity startViewer(ArrayList<String> paths, int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("PATH", paths);
        bundle.putString("time", "2024-03-02");
        bundle.putInt("POSITION", position);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("photoActivity", bundle);
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String title(PhotoActivity activity) {
        // The title reads "<time>   <index>/<count>", with three spaces and a 1-based index.
        return ((TextView) activity.findViewById(R.id.tv_center_title)).getText().toString();
    }

    @Test
    public void viewerShowsDateAndIndexFollowsSwipesAndDeletes() throws IOException {
        File a = file(photoDir, "a.jpeg", DAY2);
        File b = file(photoDir, "b.jpeg", DAY2);
        File c = file(photoDir, "c.jpeg", DAY2);
        PhotoActivity activity = startViewer(new ArrayList<>(Arrays.asList(a.getPath(), b.getPath(), c.getPath())), 1);
        // Position 1 of three paths is shown as 2/3, and moving the pager to item 2 gives 3/3.
        assertEquals("2024-03-02   2/3", title(activity));

        ImagePagerFragment pager = (ImagePagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.imagePagerFragment);
        pager.getViewPager().setCurrentItem(2, false);
        assertEquals("2024-03-02   3/3", title(activity));

        // Deleting the last item shows the one before it.
        activity.findViewById(R.id.ib_delete).performClick();
        // Confirming in the delete dialog removes c, the last item. The pager drops to two pages
        // and shows index 1, so the title becomes 2/2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determinedelete).performClick();
        idle();
        assertFalse(c.exists());
        assertEquals("2024-03-02   2/2", title(activity));
        assertEquals(2, pager.getViewPager().getAdapter().getCount());

        activity.findViewById(R.id.ib_details).performClick();
        idle();
        TextView path = ShadowDialog.getLatestDialog().findViewById(R.id.mediaPath);
        // Any doubled slash is collapsed first. The expected text starts with "...", so the
        // details dialog must show the path with its storage root elided.
        assertEquals(".../DCIM/Camera/JALVERASwift/Photo/b.jpeg", path.getText().toString().replace("//", "/"));

        activity.findViewById(R.id.ib_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // Edit opens the photo filter screen for the file now shown, which is b after the
        // deletion.
        assertEquals(PPhotoFilterActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(b.getPath(), edit.getStringExtra("path"));
    }

    @Test
    public void shareStartsAChooserWithTheFileUri() throws IOException {
        File a = file(videoDir, "a.mp4", DAY2);
        PhotoActivity activity = startViewer(new ArrayList<>(Arrays.asList(a.getPath())), 0);
        activity.findViewById(R.id.ib_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jalvera.siruiswift.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Camera/JALVERASwift/Video/a.mp4"));
    }

    @Test
    public void videoPagePlayOpensTheVideoPlayer() throws IOException {
        File v = file(videoDir, "v.mp4", DAY2);
        PhotoActivity activity = startViewer(new ArrayList<>(Arrays.asList(v.getPath())), 0);
        ImagePagerFragment pager = (ImagePagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.imagePagerFragment);
        // The play button on page 0 starts the player with the file path under the "VideoActivity"
        // extra.
        pager.getViewPager().getChildAt(0).findViewById(R.id.iv_pager_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(v.getPath(), play.getStringExtra("VideoActivity"));

        // The player is built from that same intent. It must hand the path to its VideoView and
        // start playback.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView));
        assertEquals(v.getPath(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /**
     * Writes a real, decodable JPEG (200x160, red, quality 90), because the filter screens decode
     * the bitmap and the four-byte files would not decode. try-with-resources closes the stream
     * before the path is used.
     */
    private static File jpeg(File dir, String name) throws IOException {
        File f = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void photoFilterAndCropSaveANewPhoto() throws IOException {
        File source = jpeg(photoDir, "src.jpeg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPhotoFilterActivity.class)
                .putExtra("path", source.getPath()).putExtra("Deletemark", false);
        ActivityController<PPhotoFilterActivity> controller = Robolectric.buildActivity(PPhotoFilterActivity.class, intent).setup();
        PPhotoFilterActivity activity = controller.get();
        idle();

        activity.findViewById(9).performClick();
        // Calls the crop handler directly, passing the view labelled media_crop as the clicked
        // view. This makes the crop view visible before the save.
        activity.crop(findByText(activity, R.string.media_crop));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cropImageView).getVisibility());
        activity.save(null);
        idle();

        assertTrue(source.exists());
        // Exactly two non-empty files must remain: the untouched source and the one that save
        // wrote. The activity also finishes.
        assertEquals(2, filesIn(photoDir).size());
        for (File f : filesIn(photoDir)) assertTrue(f.length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoFilterCancelDeletesTheSourceOnlyWhenAsked() throws IOException {
        File kept = jpeg(photoDir, "kept.jpeg");
        File dropped = jpeg(photoDir, "dropped.jpeg");
        // Each file gets its own filter screen, and Deletemark is true only for dropped. Cancel
        // finishes both screens, but only dropped is removed from disk.
        for (File f : new File[]{kept, dropped}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPhotoFilterActivity.class)
                    .putExtra("path", f.getPath()).putExtra("Deletemark", f == dropped);
            PPhotoFilterActivity activity = Robolectric.buildActivity(PPhotoFilterActivity.class, intent).setup().get();
            activity.cancel(null);
            assertTrue(activity.isFinishing());
        }
        assertTrue(kept.exists());
        assertFalse(dropped.exists());
    }

    /**
     * Searches the whole decor view for views whose text equals the string and takes the first
     * match. It throws IndexOutOfBoundsException when nothing matches.
     */
    private static TextView findByText(android.app.Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    @Test
    public void videoFilterSaveAfterPauseExportsANewVideo() throws Exception {
        File source = file(videoDir, "src.mp4", DAY1);
        ActivityController<VideoFilterActivity> controller = Robolectric.buildActivity(VideoFilterActivity.class,
                new Intent().setData(Uri.parse(source.getPath())).putExtra("path", source.getPath())).setup();
        // The pause/resume cycle runs before saving, so the export must work after the screen
        // comes back.
        controller.pause().resume();
        VideoFilterActivity activity = controller.get();
        activity.findViewById(4).performClick();
        activity.save(null);
        // The export finishes off the main thread. The loop polls up to 500 times with 10 ms real
        // sleeps (about 5 s) and stops once a newer dialog replaces the waiting one.
        android.app.Dialog waiting = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == waiting; i++) {
            Thread.sleep(10);
            idle();
        }
        android.app.Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals(activity.getString(R.string.whether_to_quit),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        ArrayList<File> files = filesIn(videoDir);
        // File.equals compares paths, so this removes the source. Exactly one new .mp4 must be
        // left in the folder.
        files.remove(source);
        assertEquals(1, files.size());
        assertTrue(files.get(0).getName().endsWith(".mp4"));
    }

    @Test
    public void viewerTitleTapDeletesOnlyAfterConfirm() throws IOException {
        File a = file(photoDir, "a.jpeg", DAY2);
        File b = file(photoDir, "b.jpeg", DAY2);
        PhotoActivity activity = startViewer(new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())), 0);
        // Tapping the title only opens the confirm dialog, and a stays on disk until
        // tv_determinedelete is clicked. After that, one item is left and the title shows 1/1.
        activity.findViewById(R.id.tv_center_title).performClick();
        idle();
        assertTrue(a.exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determinedelete).performClick();
        idle();
        assertFalse(a.exists());
        assertEquals("2024-03-02   1/1", title(activity));
    }

    @Test
    public void videoFilterPreviewPlaysAgainAfterPause() throws IOException {
        File source = file(videoDir, "src.mp4", DAY1);
        // Gives every media source a 5000 ms duration and no preparation delay, so the Robolectric
        // player can prepare. After pause and resume, the preview player must be playing again.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<VideoFilterActivity> controller = Robolectric.buildActivity(VideoFilterActivity.class,
                new Intent().setData(Uri.parse(source.getPath())).putExtra("path", source.getPath())).setup();
        controller.pause().resume();
        idle();
        VideoPlayerGLSurfaceView view = controller.get().findViewById(R.id.videoGLSurfaceView);
        assertTrue(view.getPlayer().isPlaying());
    }

    @Test
    public void aPageWhoseViewIsMadeAgainListsItsFilesAgain() throws IOException {
        file(photoDir, "p.jpeg", DAY1);
        GalleryActivity activity = startGallery();
        Fragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryFrament && f.getUserVisibleHint()) page = f;
        }
        // what a pager does with a page it keeps while its view goes
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        idle();
        assertEquals(1, rows(activity).getAdapter().getItemCount());
    }
}
