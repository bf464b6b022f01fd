/*
 * Robolectric tests of the voice report screen opened from a PO. They cover recording through a
 * fake microphone, the WAV file written to external storage, playback, submission with worker
 * count and arrival time, and the history list that downloads and plays stored clips. The shadowed
 * AudioRecord source set by a test is cleared after each one. playable gives a file a 750 ms
 * length, so playsToTheEnd can step the main looper past the clip's end. Reports made through
 * WSUtils on a separate thread stand in for ones created elsewhere.
 */
package com.Landaro.RFPManagement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Landaro.RFPManagement.Activities.PODetailActivity;
import com.Landaro.RFPManagement.Activities.VoiceReportActivity;
import com.Landaro.RFPManagement.Activities.VoiceReportList;
import com.Landaro.RFPManagement.Data.SingleTon;
import com.Landaro.RFPManagement.Utils.WSUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class VoiceReportTest extends AppTestBase {
    private static final int CLIP = 4200000; // 262.5 s of 8000 Hz 16-bit mono: a WAV past 4 MB

    @After
    public void quietMicrophone() {
        // The source is static in the shadow, so clearing it keeps one test's microphone from
        // feeding the next.
        ShadowAudioRecord.clearSource();
    }

    /** Checks the WAV header (PCM, mono, 8000 Hz, 16 bit, sizes matching the file) and returns its length in ms. */
    private static int wavMillis(byte[] wav) {
        // WAV header fields are little-endian, so the buffer is set to that order before reading.
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        // The RIFF size counts everything after its own 8-byte tag and length.
        assertEquals(wav.length - 8, b.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        assertEquals(16, b.getInt(16));
        assertEquals(1, b.getShort(20));
        assertEquals(1, b.getShort(22));
        assertEquals(8000, b.getInt(24));
        // A byte rate of 16000 is 8000 samples per second times 2 bytes for one channel, and a
        // block align of 2 is one 16-bit sample.
        assertEquals(16000, b.getInt(28));
        assertEquals(2, b.getShort(32));
        assertEquals(16, b.getShort(34));
        assertEquals("data", new String(wav, 36, 4));
        // The data chunk holds all the bytes after the 44-byte header.
        assertEquals(wav.length - 44, b.getInt(40));
        // At 16000 bytes per second there are 16 bytes per millisecond; for CLIP bytes this gives
        // 4200000 / 16 = 262500 ms.
        return b.getInt(40) / 16;
    }

    private static ShadowAlertDialog latest() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The media player (shadowed) takes the file as a clip of 750 ms. */
    private static void playable(File wav) {
        // A preparation delay of zero lets the player become ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(750, 0));
    }

    private static void playsToTheEnd(Dialog playback) {
        assertTrue(playback.isShowing());
        // At 600 ms the clip is still playing, and after 750 ms in total the dialog must have
        // closed on completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(playback.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertFalse(playback.isShowing());
    }

    @Test
    public void recordPlaySubmitThenHistoryDownloadsAndPlays() throws Exception {
        PODetailActivity detail = PODetailTest.openPO(vendorPOList(), "4471");
        shadowOf(detail).clickMenuItem(R.id.action_PO_detail_voice_report_submit);
        VoiceReportActivity voice = next(detail, VoiceReportActivity.class);

        AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Feeds at most what is left of CLIP and then 0 bytes; each byte is the low eight
                // bits of its position in the stream.
                int n = Math.min(size, CLIP - given.get());
                for (int i = 0; i < n; i++) data[offset + i] = (byte) (given.get() + i);
                given.addAndGet(n);
                return n;
            }
        });
        Button main = (Button) voice.findViewById(R.id.Submit_voice_report_button);
        main.performClick();
        // Item 0 of the option list starts recording.
        latest().clickOnItem(0);
        AlertDialog recording = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Recording...Please leave your report.", latest().getMessage());
        // Stopping only after all CLIP bytes were read makes the file length exact.
        waitUntil(() -> given.get() == CLIP);
        recording.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the stop, so the dialog is closed and the file
        // written before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recording.isShowing());

        File clip = new File(Environment.getExternalStorageDirectory(), "HPD_Audio_Record.WAV");
        byte[] wav = Files.readAllBytes(clip.toPath());
        assertEquals(CLIP / 16, wavMillis(wav));
        // Every data byte must match its position, so no audio was dropped, reordered or
        // duplicated between microphone and file.
        for (int i = 0; i < CLIP; i++) assertEquals((byte) i, wav[44 + i]);

        playable(clip);
        // Item 0 now plays the recording back.
        latest().clickOnItem(0);
        Dialog playback = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("PlayBack...", latest().getMessage());
        playsToTheEnd(playback);
        latest().clickOnItem(1);
        // Choosing item 1 after playback turns the main button into Submit.
        assertEquals("Submit", main.getText().toString());

        Method pick = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        pick.setAccessible(true);
        // The public setValue does not notify the picker's value listener, while this private path
        // called with true does.
        pick.invoke(voice.findViewById(R.id.voice_report_works_number), 6, true); // as a scroll of the picker does
        TimePicker arrival = (TimePicker) voice.findViewById(R.id.voice_report_time_arrival_picker);
        arrival.setHour(7);
        arrival.setMinute(45);
        main.performClick();
        assertTrue(voice.isFinishing());
        waitUntil(() -> "Voice report submit successfully.".equals(ShadowToast.getTextOfLatestToast()));
        String sent = backend.recorded("createVendorVoiceReport").get(0);
        // Hour and minute are sent without padding, giving 7:45.
        assertTrue(sent, sent.contains("WorkersNumber=6, ArrivedTime=7:45"));

        // Signed in again, the report lists in the PO's voice history and plays after its download.
        detail = PODetailTest.openPO(vendorPOList(), "4471");
        PODetailTest.drawer(detail, 2);
        VoiceReportList history = next(detail, VoiceReportList.class);
        ListView rows = (ListView) history.findViewById(R.id.historical_voice_report_list);
        waitUntil(() -> rows.getAdapter() != null);
        // The history title shows the PO's description with its report count, here one.
        assertEquals("Kitchen riser replacement   ( Report Count: 1)",
                ((TextView) history.findViewById(R.id.Voice_Report_Title_TxtView)).getText().toString());
        File downloaded = new File(Environment.getExternalStorageDirectory(),
                SingleTon.getInstance().getVoiceReportList().get(0).getDocID() + ".WAV");
        playable(downloaded);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.voice_report_play_button).performClick();
        waitUntil(() -> "PlayBack...".equals(latest().getMessage()));
        // The downloaded file must hold exactly the bytes recorded earlier.
        assertArrayEquals(wav, Files.readAllBytes(downloaded.toPath()));
        playsToTheEnd(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void reportWithoutClipGivesItsToast() throws Exception {
        PODetailActivity detail = PODetailTest.openPO(vendorPOList(), "4471");
        // A report that reached the back-end without audio, as another device may send it.
        Thread other = new Thread(() -> WSUtils.CreateVendorVoiceReport(
                SingleTon.getInstance().getPOSelectItem().getPOSourceDocID(), "", "none.WAV", "2", 8, 0));
        other.start();
        other.join();
        PODetailTest.drawer(detail, 2);
        VoiceReportList history = next(detail, VoiceReportList.class);
        ListView rows = (ListView) history.findViewById(R.id.historical_voice_report_list);
        waitUntil(() -> rows.getAdapter() != null);
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.voice_report_play_button).performClick();
        assertEquals("No voice record clip.", ShadowToast.getTextOfLatestToast());
        // With no clip, the row gives a toast instead of playback and its file path stays null.
        assertEquals(null, SingleTon.getInstance().getVoiceReportList().get(0).getFilePath());
    }

    @Test
    public void resetSubmitsZeroWorkers() throws Exception {
        PODetailActivity detail = PODetailTest.openPO(vendorPOList(), "4471");
        shadowOf(detail).clickMenuItem(R.id.action_PO_detail_voice_report_submit);
        VoiceReportActivity voice = next(detail, VoiceReportActivity.class);
        Method pick = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        pick.setAccessible(true);
        pick.invoke(voice.findViewById(R.id.voice_report_works_number), 6, true);
        // Clearing after choosing 6 must set the worker count back to zero.
        voice.findViewById(R.id.Clear_the_current_data_button).performClick();
        Button main = (Button) voice.findViewById(R.id.Submit_voice_report_button);
        main.performClick();
        latest().clickOnItem(0);
        // A recording is made and stopped so the main button reaches Submit as in the full flow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        latest().clickOnItem(1);
        main.performClick();
        waitUntil(() -> !backend.recorded("createVendorVoiceReport").isEmpty());
        String sent = backend.recorded("createVendorVoiceReport").get(0);
        // The trailing comma pins the whole value, so a count such as 06 would not pass.
        assertTrue(sent, sent.contains("WorkersNumber=0,"));
    }

    @Test
    public void eachClipPlayedInHistoryReleasesItsPlayer() throws Exception {
        PODetailActivity detail = PODetailTest.openPO(vendorPOList(), "4471");
        Thread other = new Thread(() -> WSUtils.CreateVendorVoiceReport(
                SingleTon.getInstance().getPOSelectItem().getPOSourceDocID(), "AAAA", "clip.WAV", "2", 8, 0));
        other.start();
        other.join();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created from here on, so the test can count
        // them and check their state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        PODetailTest.drawer(detail, 2);
        VoiceReportList history = next(detail, VoiceReportList.class);
        ListView rows = (ListView) history.findViewById(R.id.historical_voice_report_list);
        waitUntil(() -> rows.getAdapter() != null);
        playable(new File(Environment.getExternalStorageDirectory(),
                SingleTon.getInstance().getVoiceReportList().get(0).getDocID() + ".WAV"));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.voice_report_play_button).performClick();
        // The first player appears only after the clip has been downloaded, so its creation is
        // awaited.
        waitUntil(() -> players.size() == 1);
        playsToTheEnd(ShadowAlertDialog.getLatestAlertDialog());
        // The second play button must create a new player of its own.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.voice_report_play_button2).performClick();
        playsToTheEnd(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, players.size());
        // END is the state a player reaches after release, so each player must have been released
        // once its clip ended.
        for (ShadowMediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, p.getState());
    }
}
