package app.live.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.plugin.PluginClient;
import backend.BackendServer;

import com.brivetor.colobo.live.event.StartUpdateEvent;
import com.brivetor.colobo.live.settings.DownloadProgressDialog;
import com.brivetor.colobo.live.settings.ForceUpdateDialog;
import com.brivetor.colobo.live.update.UpdateDialog;
import com.brivetor.colobo.live.update.UpdateView;
import com.brivetor.colobo.live.widget.DownLoadView;
import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.EventBus;
import com.tv.core.utils.MonitorManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import rx.Subscription;

/**
 * The update jobs from the check against the backend stand-in to the install hand-off. The view
 * below plays LiveActivity's part (showing the dialogs and passing progress on).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePresenterTest {

    private BackendServer backend;
    private Subscription subscription;
    private FragmentActivity activity;
    private UpdatePresenter presenter;
    private DownloadProgressDialog progressDialog;
    private DownLoadView ordinaryProgress;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /** Starts the backend with its data file, where {@code from} is replaced by {@code to}. */
    private void start(String from, String to) throws Exception {
        Path data = Files.createTempFile("backend", ".json");
        Files.writeString(data, Files.readString(Paths.get("stubs/backend-data.json")).replace(from, to));
        System.setProperty("backend.data", data.toString());
        backend = BackendServer.start(0);
        MonitorManager.getInstance().setBaseUrl(backend.getBaseUrl());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ordinaryProgress = new DownLoadView(activity);
        // FileProvider keeps each authority's roots for the process; every test has its own files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, FragmentActivity.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        presenter = new UpdatePresenter(activity, new UpdatePresenter.UpdateView() {
            public void showOrdinaryUpdate() { calls.add("ordinary"); }
            public void showUpdateInfo(String version, String message) {
                AppDataStore.getInstance().putString("UPDATE_VERSION", version);
                AppDataStore.getInstance().putString("UPDATE_MESSAGE", message);
            }
            public void onUpdateError(Throwable t) { calls.add("error " + t); }
            public void showDownloadError(Throwable t) { }
            public void setForceProgress(int progress) { progressDialog.setProgress(progress); }
            public void setOrdinaryProgress(int progress) { ordinaryProgress.setProgress(progress); }
            public void showDownloadStart() {
                progressDialog = DownloadProgressDialog.newInstance();
                progressDialog.show(activity.getSupportFragmentManager(), "DownloadProgressDialog");
            }
            public void onDownloadComplete() { calls.add("complete"); }
            public void showForceUpdate() { calls.add("force"); }
            public void showDownloadWaiting() { }
        });
        subscription = EventBus.getInstance().toObservable(StartUpdateEvent.class).subscribe(event ->
                presenter.downloadUpdate(AppDataStore.getInstance().getBoolean("IS_FORCE_UPDATE", false)));
        presenter.checkUpdate();
    }

    @After
    public void stop() {
        subscription.unsubscribe();
        backend.stop();
        MonitorManager.getInstance().setBaseUrl(null);
        System.clearProperty("backend.data");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    /** Clicks "update now" and waits for the installer to be asked for the downloaded package. */
    private Intent updateNow(DialogFragment dialog) throws InterruptedException {
        dialog.getDialog().findViewById(R.id.upgrade_button).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ordinaryUpdateDownloadsWithProgressAndHandsToInstaller() throws Exception {
        start("", "");
        await(() -> calls.contains("ordinary"));
        assertTrue(AppManager.getInstance().isNeedUpdate());
        UpdateDialog dialog = UpdateDialog.newInstance();
        dialog.setUpdateInfo(AppDataStore.getInstance().getString("UPDATE_VERSION"), AppDataStore.getInstance().getString("UPDATE_MESSAGE"));
        dialog.show(activity.getSupportFragmentManager(), "UpdateDialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.discover_new_version) + "2.0.0", text(dialog, R.id.tv_version));

        Intent install = updateNow(dialog);

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.cntvlive.player.fileProvider", install.getData().toString().replaceAll("(fileProvider).*", "$1"));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(activity.getString(R.string.downloading) + "(100%)",
                ((TextView) ordinaryProgress.findViewById(R.id.download_tip)).getText().toString());
        assertTrue(calls.contains("complete"));
        assertNull(dialog.getDialog());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndDownloadsBehindProgressDialog() throws Exception {
        start("\"forceUpdate\": false", "\"forceUpdate\": true");
        await(() -> calls.contains("force"));
        ForceUpdateDialog dialog = ForceUpdateDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "ForceUpdateDialog");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());

        Intent install = updateNow(dialog);

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(activity.getString(R.string.downloading) + "(100%)", text(progressDialog, R.id.download_tip));
        assertFalse(calls.contains("ordinary"));
    }

    @Test
    public void pluginCheckFetchesTheNewerPluginAndKeepsItsVersion() throws Exception {
        start("", "");
        presenter.checkPluginUpdate(MonitorManager.getInstance(), activity);
        await(() -> "1.3".equals(MonitorManager.getInstance().getCurrentVersion()));
        assertEquals("plugin clbview 1.3\n", Files.readString(PluginClient.getFile(activity, "clbview").toPath()));
        assertFalse(PluginClient.getFile(activity, "glb").exists());
    }

    @Test
    public void noUpdateWhenTheVersionIsCurrent() throws Exception {
        start("\"versionCode\": 200", "\"versionCode\": 1");
        AppManager.getInstance().setNeedUpdate(true);
        await(() -> !AppManager.getInstance().isNeedUpdate());
        assertTrue(calls.isEmpty());
    }
}
