/*
 * Tests the channel database as the app reaches it through ChannelManager, the content provider
 * and the player. The checks cover rows reading back and surviving a new provider, a lost database
 * coming back from its backup, the player writing that backup after a reload, and the channel
 * editor sorting, filtering and saving. Every test starts from the empty database that Box
 * prepares. cleanFolders then removes the /data folders the tests made, so a test that creates the
 * newer database folders cannot steer the next test's paths. ListDialog and SavePreference get a
 * short check each.
 */
package net.pelbetro.maraiptv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelbetro.maraiptv.utils.CategoryInfo;
import net.pelbetro.maraiptv.utils.ChannelDBProvider;
import net.pelbetro.maraiptv.utils.ChannelInfo;
import net.pelbetro.maraiptv.utils.ChannelManager;
import net.pelbetro.maraiptv.utils.DataBase;
import net.pelbetro.maraiptv.utils.FavoriteInfo;
import net.pelbetro.maraiptv.utils.SavePreference;
import net.pelbetro.maraiptv.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DataTest extends Box {
    /**
     * These folders sit beside the database folder and may be created by the tests or the player;
     * theInnoFoldersAreUsedWhereTheyExist depends on whether they exist, so none may outlive a
     * test.
     */
    private static final String[] MADE = {"/data/_pref", "/data/inno_dtv", "/data/inno_dtv_backup"};

    @After
    public void cleanFolders() {
        for (String folder : MADE) {
            File[] files = new File(folder).listFiles();
            // listFiles gives null when the folder does not exist, so an empty array is used
            // instead and the loop does nothing; only files directly inside are deleted, since
            // File.delete on the folder succeeds only once it is empty.
            for (File file : files == null ? new File[0] : files) {
                file.delete();
            }
            new File(folder).delete();
        }
        // aMissingDatabaseIsRestoredFromTheBackup deletes the database folder, so it is made again
        // here for the tests that follow.
        new File(DataBase.DATABASE_PATH).mkdirs();
    }

    /**
     * The list's order is kept, so comparing against a fixed list also checks how the channels
     * were sorted.
     */
    private static List<String> names(List<ChannelInfo> list) {
        List<String> names = new ArrayList<>();
        for (ChannelInfo info : list) {
            names.add(info.getChannelName());
        }
        return names;
    }

    /** Creates the provider again, as at the next start of the app, and reads the channels. */
    private ChannelManager reopen() {
        // The newly set-up provider opens the database files already on disk; the new
        // ChannelManager's lists stay empty until updateChannelList reads them.
        Robolectric.setupContentProvider(ChannelDBProvider.class, DataBase.AUTHORITY);
        ChannelManager manager = new ChannelManager(context);
        manager.updateChannelList();
        return manager;
    }

    @Test
    public void aChannelReadsBackWithItsPlainUrlAndIsFoundByIt() {
        // channel returns the id looked up by URL and name, which must equal the first listed
        // row's id; adding the same URL and name again is refused with false.
        int id = channel("Alpha", "http://tv.example/alpha?x=1", 0, false);
        channels.updateChannelList();
        assertEquals("http://tv.example/alpha?x=1", channels.getChannelList().get(0).getUrl());
        assertEquals(channels.getChannelList().get(0).getId(), id);
        assertFalse(channels.addChannel("http://tv.example/alpha?x=1", "Alpha", 0, 0));
        // Utils.decrypt, given these inputs, neither of which is hex, returns an empty string
        // rather than throwing.
        assertEquals("", Utils.decrypt("not hex at all", "Alpha"));
    }

    @Test
    public void everyTableKeepsItsRowsWhenTheProviderIsCreatedAgain() {
        // News becomes category id 1 and appears at index 1 of getCategoryList, which both the
        // channel's category 1 and the read below rely on.
        channels.addCategory("News", "news.m3u", "42");
        channel("Alpha", "http://tv.example/alpha", 1, false);
        channels.setPropertyData("sort", "2");
        channels.updateChannelList();
        // Favourite groups are numbered from 1: index 2 of the name list is group 3, read back
        // below with getNameFavoriteGroup(3).
        channels.getFavoriteNameList().get(2).setFavoriteName("Kids");
        channels.editsave(channels.getChannelList(), channels.getFavoriteNameList(), channels.getCategoryList());

        ChannelManager manager = reopen();
        assertEquals(Arrays.asList("Alpha"), names(manager.getChannelList()));
        assertEquals("News", manager.getChannelList().get(0).getCategoryName());
        assertEquals("2", manager.getPropertyData("sort"));
        assertEquals("Kids", manager.getNameFavoriteGroup(3));
        CategoryInfo news = manager.getCategoryList().get(1);
        // The category keeps its URL and date text and counts its one channel.
        assertEquals(Arrays.asList("news.m3u", "42", 1), Arrays.asList(news.getUrl(), news.getDate(), news.getNumOfChannel()));
    }

    @Test
    public void aMissingDatabaseIsRestoredFromTheBackup() throws Exception {
        channel("Alpha", "http://tv.example/alpha", 0, false);
        new File("/data/_pref").mkdirs();
        // The database is copied to the backup path, then the file and its folder are deleted, so
        // on reopening only the backup remains.
        Files.copy(new File(DataBase.DATABASE_PATH_NAME).toPath(), new File(DataBase.DATABASE_BACKUP_PATH_NAME).toPath());
        new File(DataBase.DATABASE_PATH_NAME).delete();
        new File(DataBase.DATABASE_PATH).delete();

        assertEquals(Arrays.asList("Alpha"), names(reopen().getChannelList()));
        // The folder brought back with the restore must not be writable by others.
        assertFalse(othersMayWrite(DataBase.DATABASE_PATH));
    }

    /**
     * Reads the POSIX permission bits, so this needs a file system that has them.
     */
    private static boolean othersMayWrite(String path) throws Exception {
        return Files.getPosixFilePermissions(Paths.get(path)).contains(PosixFilePermission.OTHERS_WRITE);
    }

    private void reloadInThePlayer() {
        start(G5);
        // A result for request code 2 with RESULT_OK makes the player reload its channels behind a
        // wait screen, as waitLayoutBlocksKeysUntilItHides shows; 1100 ms of looper time lets that
        // reload finish and the backup be written.
        player.onActivityResult(2, Activity.RESULT_OK, null);
        run(1100);
    }

    @Test
    public void thePlayerBacksTheDatabaseUpAfterAReload() throws Exception {
        new File("/data/_pref").mkdirs();
        channel("Alpha", "http://tv.example/alpha", 0, false);
        reloadInThePlayer();
        // The backup must equal the database byte for byte, and neither file may be writable by
        // others.
        assertArrayEquals(Files.readAllBytes(new File(DataBase.DATABASE_PATH_NAME).toPath()),
                Files.readAllBytes(new File(DataBase.DATABASE_BACKUP_PATH_NAME).toPath()));
        assertFalse(othersMayWrite(DataBase.DATABASE_PATH_NAME));
        assertFalse(othersMayWrite(DataBase.DATABASE_BACKUP_PATH_NAME));
    }

    @Test
    public void anUpdateByIdChangesOnlyThatRow() {
        int alpha = channel("Alpha", "http://tv.example/alpha", 0, false);
        channel("Bravo", "http://tv.example/bravo", 0, false);
        ContentValues locked = new ContentValues();
        locked.put("lock", 1);
        // lock 1 is written to Alpha's row alone through the id-suffixed URI. With no
        // parental_lock property set, a locked channel is left out of the list. So Bravo alone
        // remains, which also shows that Bravo's row was not touched.
        context.getContentResolver().update(ContentUris.withAppendedId(DataBase.CONTENT_CHANNEL_LIST_URI, alpha), locked, null, null);
        channels.updateChannelList();
        assertEquals(Arrays.asList("Bravo"), names(channels.getChannelList()));
    }

    @Test
    public void aDeletedCategoryLeavesTheOthersAtTheirIds() {
        channels.addCategory("News", "news.m3u", "0");
        channels.addCategory("Sport", "sport.m3u", "0");
        channels.addCategory("Kids", "kids.m3u", "0");
        // Deleting category 2 by its _id leaves Kids at id 3, so a channel added afterwards with
        // category 3 still shows Kids.
        context.getContentResolver().delete(DataBase.CONTENT_CATEGORY_LIST_URI, "_id=?", new String[] {"2"});
        channel("Alpha", "http://tv.example/alpha", 3, false);
        channels.updateChannelList();
        assertEquals("Kids", channels.getChannelList().get(0).getCategoryName());
    }

    @Test
    public void theInnoFoldersAreUsedWhereTheyExist() {
        new File(DataBase.DATABASE_PATH_NEW).mkdirs();
        new File("/data/inno_dtv_backup").mkdirs();
        // The provider is set up again after these folders exist, so the new instance sees them.
        // The channel then lands in the new database file, and the reload's backup goes to the new
        // backup path rather than the old one.
        Robolectric.setupContentProvider(ChannelDBProvider.class, DataBase.AUTHORITY);
        channel("Alpha", "http://tv.example/alpha", 0, false);
        assertTrue(new File(DataBase.DATABASE_PATH_NAME_NEW).exists());
        reloadInThePlayer();
        assertTrue(new File(DataBase.DATABASE_BACKUP_PATH_NAME_NEW).exists());
        assertFalse(new File(DataBase.DATABASE_BACKUP_PATH_NAME).exists());
    }

    @Test
    public void listDialogReturnsTheClickedEnabledRow() {
        // items fills the rows and enable holds one flag per row, marking row 1 as disabled.
        Intent intent = new Intent(context, ListDialog.class)
                .putExtra("title", "Sort")
                .putStringArrayListExtra("items", new ArrayList<>(Arrays.asList("A-Z", "Z-A", "None")))
                .putExtra("count", 3)
                .putExtra("enable", new boolean[] {true, false, true});
        ActivityController<ListDialog> controller = Robolectric.buildActivity(ListDialog.class, intent).setup();
        ListDialog dialog = controller.get();
        ListView list = dialog.findViewById(R.id.dialogList);
        assertEquals("Sort", dialog.getTitle());
        assertEquals("Z-A", list.getItemAtPosition(1));

        // A click on the disabled row 1 leaves the dialog open; the click on row 2 finishes it
        // with RESULT_OK and the row index under selectedIndex.
        shadowOf(list).performItemClick(1);
        assertFalse(dialog.isFinishing());
        shadowOf(list).performItemClick(2);
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(2, shadowOf(dialog).getResultIntent().getIntExtra("selectedIndex", -1));
    }

    @Test
    public void editorSortsFiltersAndSavesItsEdits() {
        // News gets id 1 and Sport id 2; Bravo and Charlie go to News and alpha to Sport.
        channels.addCategory("News", "news.m3u", "0");
        channels.addCategory("Sport", "sport.m3u", "0");
        channel("Bravo", "http://tv.example/b", 1, false);
        channel("alpha", "http://tv.example/a", 2, false);
        channel("Charlie", "http://tv.example/c", 1, false);
        channels.updateChannelList();
        ArrayList<ChannelInfo> list = new ArrayList<>(channels.getChannelList());
        ArrayList<CategoryInfo> categories = channels.getCategoryList();

        // editsort rearranges the given list in place. Mode 1 yields alpha, Bravo, Charlie, which
        // is not the order of raw character codes, since those would put uppercase Bravo first.
        // Mode 2 gives the reverse: Charlie, Bravo, alpha.
        channels.editsort(list, categories, 1, 0);
        assertEquals(Arrays.asList("alpha", "Bravo", "Charlie"), names(list));
        channels.editsort(list, categories, 2, 0);
        assertEquals(Arrays.asList("Charlie", "Bravo", "alpha"), names(list));
        list.get(1).setFavorite(2, true);
        // Mode 3, after Bravo is made a favourite, gives Bravo, alpha, Charlie, the order in which
        // the channels were added.
        channels.editsort(list, categories, 3, 0);
        assertEquals(Arrays.asList("Bravo", "alpha", "Charlie"), names(list));
        // Mode 0 with category 1 keeps only the News channels, Bravo and Charlie.
        channels.editsort(list, categories, 0, 1);
        assertEquals(Arrays.asList("Bravo", "Charlie"), names(list));

        // A fresh copy in stored order (Bravo, alpha, Charlie) is edited: Bravo is renamed and put
        // in favourite group 2, alpha is marked removed, and Charlie is locked.
        list = new ArrayList<>(channels.getChannelList());
        list.get(0).setChannelName("Bravo HD");
        list.get(0).setFavorite(2, true);
        list.get(1).setEditRemoved(true);
        list.get(2).setLock(true);
        channels.editsave(list, channels.getFavoriteNameList(), categories);
        // parental_lock 1 keeps the locked Charlie in the reloaded list, where isLock can then be
        // checked.
        channels.setPropertyData("parental_lock", "1");
        channels.updateChannelList();

        assertEquals(Arrays.asList("Bravo HD", "Charlie"), names(channels.getChannelList()));
        // setFavorite(2, true) reads back as isFavorite(1) and as a count of 1 in favourite list
        // entry 1, so the group passed in is one more than the index read back. With alpha
        // removed, News counts 2 channels and Sport 0.
        assertTrue(channels.getChannelList().get(0).isFavorite(1));
        assertTrue(channels.getChannelList().get(1).isLock());
        assertEquals(Arrays.asList(2, 0), Arrays.asList(channels.getCategoryList().get(1).getNumOfChannel(),
                channels.getCategoryList().get(2).getNumOfChannel()));
        assertEquals(1, channels.getFavoriteNameList().get(1).getCount());
    }

    @Test
    public void editsAreSavedPastAChannelWhoseCategoryIsNotLoaded() {
        // Category 3 was never added, so Alpha's category has no entry in the list passed to
        // editsave; Bravo's rename must still be saved past it.
        channel("Alpha", "http://tv.example/alpha", 3, false);
        channel("Bravo", "http://tv.example/bravo", 0, false);
        channels.updateChannelList();
        ArrayList<ChannelInfo> list = new ArrayList<>(channels.getChannelList());
        list.get(1).setChannelName("Bravo HD");
        channels.editsave(list, channels.getFavoriteNameList(), channels.getCategoryList());
        channels.updateChannelList();
        assertEquals(Arrays.asList("Alpha", "Bravo HD"), names(channels.getChannelList()));
    }

    @Test
    public void categoryRenameFavoriteNamesAndProperties() {
        channels.addCategory("News", "news.m3u", "0");
        // Renaming keeps the original name in getName and stores the new one beside it in
        // getRename.
        channels.renameCategory(1, "Headlines");
        channels.updateChannelList();
        CategoryInfo category = channels.getCategoryList().get(1);
        assertEquals(Arrays.asList("News", "Headlines", "news.m3u"),
                Arrays.asList(category.getName(), category.getRename(), category.getUrl()));

        // An unnamed favourite group reads as F and its number. Naming list index 4 then names
        // group 5, and a save with an empty channel list still writes the favourite names.
        assertEquals("F 5", channels.getNameFavoriteGroup(5));
        FavoriteInfo fifth = channels.getFavoriteNameList().get(4);
        fifth.setFavoriteName("Movies");
        channels.editsave(new ArrayList<>(), channels.getFavoriteNameList(), channels.getCategoryList());
        assertEquals("Movies", channels.getNameFavoriteGroup(5));

        // addPropertyData creates a key that can be read until deletePropertyData removes it;
        // after that, getPropertyData gives null.
        channels.addPropertyData("color", "red");
        assertEquals("red", channels.getPropertyData("color"));
        channels.deletePropertyData("color");
        assertNull(channels.getPropertyData("color"));
    }

    @Test
    public void savePreferenceKeepsAnIntUnderItsName() {
        SavePreference preference = SavePreference.getInstance();
        preference.setSheredPref(context, "volume", 7);
        assertEquals(7, preference.getSheredPref(context, "volume"));
        // A key that was never stored reads as -1.
        assertEquals(-1, preference.getSheredPref(context, "unknown"));
    }
}
