/*
 * Drives voice chat end to end. The app logs in to ptt's server, opens the current group's chat
 * from the contacts tab, and records by sending touch events to the record button while writing
 * AMR bytes into the file the recorder opened. A Peer opens its own socket to the same server to
 * receive what the app sends and to send voices back in slices, acknowledging each one. Playback
 * runs on ShadowMediaPlayer, which needs each path registered before the voice arrives. openChat,
 * click, record and amr are shared helpers, and ContactUITest imports click.
 */
package com.dorvaren.mapp.ui.chatting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dorvaren.mapp.MainActivity;
import com.dorvaren.mapp.StubServerRule;
import com.dorvaren.mapp.protocol.CMD;
import com.dorvaren.mapp.protocol.LoginReq;
import com.dorvaren.mapp.protocol.SendPttReq;
import com.dorvaren.mapp.protocol.ShellPackage;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;
import com.dorvaren.mapp.storage.DBManager;
import com.dorvaren.mapp.storage.IncomingMsgInfo;
import com.dorvaren.mapp.storage.IncomingMsgList;
import com.dorvaren.mapp.storage.MsgDatabase;
import com.dorvaren.mapp.storage.MsgInfo;
import com.dorvaren.mapp.storage.VoiceInfo;
import com.dorvaren.mapp.ui.ContactUI;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Voice chat: a voice recorded in the chat reaches a peer of the group, a peer's voice is listed, stored and played. */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {
	@Rule
	public StubServerRule ptt = new StubServerRule();

	@Test
	public void voiceGoesToThePeerAndThePeersVoiceIsListedStoredAndPlayed() throws Exception {
		final ChattingActivity chat = openChat(ptt, ptt.login("13800000001", "123456"));
		Peer li = new Peer(ptt.server.getPort(), "13800000002");

		// 60 frames of 20 ms make 1.2 s of voice, above the one-second minimum that
		// underASecondIsRefused tests with 10 frames (0.2 s).
		byte[] mine = record(chat, 60);
		StubServerRule.waitFor("the sent mark", new Callable<Boolean>() {
			public Boolean call() {
				MsgInfo m = MsgDatabase.getInstance().getLastMsg();
				return m != null && m.isOutgoing() && m.getStatus() == IncomingMsgInfo.STATE_SENT;
			}
		});
		// Row 0 is the voice just sent, and its state icon is visible once the message is marked
		// sent.
		View row = chat.adapter.getView(0, null, (ListView) chat.findViewById(R.id.chatting_history_lv));
		assertEquals(View.VISIBLE, row.findViewById(R.id.chatting_state_iv).getVisibility());
		// The server relays the recorded voice to the peer, and its body decodes to exactly the
		// bytes written in record.
		ShellPackage relayed = li.read(CMD.CMD_SendPttReq.toInt());
		assertArrayEquals(mine, Peer.read(new SendPttReq(), relayed.body).data);
		// The ack repeats the relayed originalId and slice fields and carries no body.
		li.send(CMD.CMD_SendPttResp.toInt(), relayed.originalId, relayed.sliceCount, relayed.sliceSeqNo, null);

		// The peer's voice, in two slices, each sent after the ack of the one before.
		final String id = UUID.randomUUID().toString();
		String path = Environment.getExternalStorageDirectory() + "/MAPPRecords/recv/13800000001/1/" + id + ".mapp";
		// The path is registered before the voice arrives so the player knows its duration, 1200
		// ms, which is the length of 60 frames.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1200, 0));
		byte[] his = amr(60);
		for (int i = 0; i < 2; i++) {
			// amr(60) is 786 bytes, so slice 0 covers bytes 0 to 392 and slice 1 bytes 393 to 785;
			// with integer division the second slice always ends at the full length, so no byte is
			// lost even when the size is odd.
			byte[] half = Arrays.copyOfRange(his, i * his.length / 2, (i + 1) * his.length / 2);
			li.send(CMD.CMD_SendPttReq.toInt(), id, 2, i, Peer.bytes(new SendPttReq(id, 1, "李四", half)));
			// Waiting for each ack before sending the next slice keeps the slices in order.
			li.read(CMD.CMD_SendPttResp.toInt());
		}
		StubServerRule.waitFor("the peer's voice played", new Callable<Boolean>() {
			public Boolean call() {
				MsgInfo m = MsgDatabase.getInstance().getLastMsg();
				return id.equals(m.id) && m.isRead() && id.equals(chat.adapter.autoPlay.getPlayingVoiceId());
			}
		});
		// The two rows are the voice sent earlier and the one received.
		assertEquals(2, chat.adapter.getCount());
		// The saved file is the two slices joined back in order.
		assertArrayEquals(his, Files.readAllBytes(new File(path).toPath()));
		List<VoiceInfo> stored = DBManager.getInstance().getVoiceList("13800000001", 1, -1);
		assertEquals(path, stored.get(0).voiceName);
		assertEquals("李四", stored.get(0).senderName);
		li.close();

		// After a restart the list is empty (the app's exit clears it): pulling down lists the stored voices.
		MsgDatabase.getInstance().clear();
		chat.adapter.notifyDataSetChanged();
		// Idling the main looper for a second lets any work posted after the clear run before the
		// gesture starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View pull = chat.findViewById(R.id.chatting_pull_down_view);
		// A drag from y 10 to y 300 on the pull-down view brings the two rows back, this time from
		// storage.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		assertEquals(2, chat.adapter.getCount());
	}

	@Test
	public void underASecondIsRefused() throws Exception {
		ChattingActivity chat = openChat(ptt, ptt.login("13800000001", "123456"));
		record(chat, 10);
		StubServerRule.waitFor("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "录音时长太短！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, MsgDatabase.getInstance().getMsgCount());
		// Neither a message nor the recorded file is kept, so the send directory is empty again.
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "MAPPRecords/send/1").list().length);
	}

	@Test
	public void recordButtonComesBackAfterTheTooShortHintAndAfterACancelledTouch() throws Exception {
		ChattingActivity chat = openChat(ptt, ptt.login("13800000001", "123456"));
		Button button = (Button) chat.findViewById(R.id.voice_record_bt);
		// Too short before any hint was shown: the button is held off for a while, then free again.
		chat.footer.setRcdTooShort();
		assertFalse(button.isEnabled());
		// setRcdTooShort disables the button at once, and idling for BUTTON_DISABLE_TIME runs the
		// delayed re-enable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ChatFooter.BUTTON_DISABLE_TIME));
		assertTrue(button.isEnabled());

		// A parent takes the gesture away while recording: the recording is cancelled, nothing is sent.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// ACTION_CANCEL replaces ACTION_UP, so the button text returns to the press-to-record
		// string and no message is stored.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		assertEquals(chat.getString(R.string.chatfooter_presstorcd), button.getText().toString());
		assertEquals(0, MsgDatabase.getInstance().getMsgCount());
	}

	@Test
	public void incomingListUpdatesByIdAndListsRecentOutgoingByStatus() {
		IncomingMsgList list = IncomingMsgList.getInstance();
		IncomingMsgInfo failed = outgoing(list, IncomingMsgInfo.STATE_FAILED);
		IncomingMsgInfo sent = outgoing(list, IncomingMsgInfo.STATE_SENT);
		IncomingMsgInfo last = outgoing(list, IncomingMsgInfo.STATE_SENT);
		// Only the failed message matches STATE_FAILED within the window of 60; the two sent
		// messages are left out.
		assertEquals(Collections.singletonList(failed), list.getOVMsgInDate(IncomingMsgInfo.STATE_FAILED, 60));

		// sent and last have the same status, yet only sent changes, so the update finds its
		// message by id, not by status or position; the ids, never set here, have to differ for
		// this to hold.
		list.updateMsgInfoBackward(sent.id, IncomingMsgInfo.STATE_READ);
		assertEquals(IncomingMsgInfo.STATE_READ, sent.getStatus());
		assertEquals(IncomingMsgInfo.STATE_SENT, last.getStatus());
	}

	private static IncomingMsgInfo outgoing(IncomingMsgList list, int status) {
		IncomingMsgInfo info = new IncomingMsgInfo();
		info.direction = IncomingMsgInfo.OUTGOING_VOICE;
		// A current sentTime keeps each message inside the window that getOVMsgInDate checks.
		info.sentTime = new Date();
		info.setStatus(status);
		list.addMsgInfo(info);
		return info;
	}

	/** From the contacts tab: the current group, then its row opens the chat (the device reports it on top). */
	static ChattingActivity openChat(StubServerRule ptt, MainActivity main) throws Exception {
		ContactUI contact = (ContactUI) main.getLocalActivityManager().getCurrentActivity();
		final ExpandableListView groups = (ExpandableListView) contact.findViewById(R.id.contact_list);
		click(groups, ExpandableListView.getPackedPositionForGroup(0));
		StubServerRule.waitFor("the current group", new Callable<Boolean>() {
			public Boolean call() {
				return groups.getExpandableListAdapter().getChildrenCount(0) == 1 && groups.isGroupExpanded(0);
			}
		});
		click(groups, ExpandableListView.getPackedPositionForChild(0, 0));
		// waitForStarted returns the intent that ContactUI started; Robolectric does not launch
		// it, so the chat is built from that intent here.
		ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, ptt.waitForStarted(contact)).setup().get();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(chat, ChattingActivity.class);
		// The shadow ActivityManager reports only the tasks set on it, so this one task, with the
		// chat on top, is what the app sees when it asks which activity is in front.
		shadowOf((ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		return chat;
	}

	/** Taps the row of a packed position, as a finger would. */
	public static void click(ExpandableListView list, long packed) {
		// For example, flat position 5 with first visible row 2 is child view 3, because
		// getChildAt counts only the rows on screen.
		int flat = list.getFlatListPosition(packed);
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
	}

	/**
	 * Holds the record button, writes frames of AMR where the recorder was told to write (the
	 * microphone's work; Robolectric's recorder writes nothing) and releases it. Returns the bytes.
	 */
	static byte[] record(ChattingActivity chat, int frames) throws Exception {
		View button = chat.findViewById(R.id.voice_record_bt);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// ACTION_DOWN starts recording and creates the recorder's output file in send/1, which
		// must be the only file there.
		File[] files = new File(Environment.getExternalStorageDirectory(), "MAPPRecords/send/1").listFiles();
		assertEquals(1, files.length);
		byte[] data = amr(frames);
		// The bytes are in the file before ACTION_UP, so this is the content the app finds when
		// the recording stops.
		FileOutputStream out = new FileOutputStream(files[0]);
		out.write(data);
		out.close();
		button.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
		return data;
	}

	/** An AMR-NB file: the magic and frames of 4.75 kbit/s (header byte 4, 13 bytes, 20 ms each). */
	static byte[] amr(int frames) {
		// 6 bytes of magic plus 13 per frame, so 60 frames give 786 bytes.
		ByteBuffer b = ByteBuffer.allocate(6 + 13 * frames).put("#!AMR\n".getBytes());
		for (int i = 0; i < frames; i++) {
			// Each frame is the header byte 4 followed by 12 zero bytes.
			b.put((byte) 4).put(new byte[12]);
		}
		return b.array();
	}

	/** A second member of the group: a plain client of the stand-in, logged in. */
	static class Peer {
		private final Socket socket;
		private final DataInputStream in;
		private final OutputStream out;

		Peer(int port, String account) throws Exception {
			socket = new Socket("127.0.0.1", port);
			// Reads block for at most 10 s and then throw, so a message that never comes fails the
			// test instead of hanging it.
			socket.setSoTimeout(10000);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			// The login response is read before the constructor returns, so later sends come from
			// a peer that is already logged in.
			send(CMD.CMD_LoginReq.toInt(), UUID.randomUUID().toString(), 0, 0, bytes(new LoginReq(account, "e10adc3949ba59abbe56e057f20f883e")));
			read(CMD.CMD_LoginResp.toInt());
		}

		void send(int cmd, String originalId, int sliceCount, int sliceSeqNo, byte[] body) throws Exception {
			ShellPackage p = new ShellPackage();
			p.originalId = originalId;
			p.sliceCount = sliceCount;
			p.sliceSeqNo = sliceSeqNo;
			p.cmd = cmd;
			p.body = body;
			byte[] data = bytes(p);
			// Each frame is the four-byte marker, the package length and then the package;
			// ByteBuffer writes both ints big-endian, which is how DataInputStream.readInt reads
			// them. A 100-byte package goes out as 108 bytes.
			out.write(ByteBuffer.allocate(8 + data.length).putInt(0xFFFFEEEE).putInt(data.length).put(data).array());
			out.flush();
		}

		/** The next package of that command (others are skipped). */
		ShellPackage read(int cmd) throws Exception {
			while (true) {
				// Every frame has to start with the marker, and the length that follows sizes the
				// buffer.
				assertEquals(0xFFFFEEEE, in.readInt());
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				// Packages of other commands are decoded and dropped, and the loop reads the next
				// frame.
				ShellPackage p = read(new ShellPackage(), data);
				if (p.cmd == cmd) {
					return p;
				}
			}
		}

		void close() throws Exception {
			socket.close();
		}

		static <T extends EntityBase> T read(T e, byte[] data) {
			e.readFrom(new SafInputStream(data));
			return e;
		}

		static byte[] bytes(EntityBase e) {
			SafOutputStream os = new SafOutputStream();
			e.writeTo(os);
			return os.toByteArray();
		}
	}

	/**
	 * A peer's voice whose file does not play leaves the queue, so the next one is played; a tap on
	 * the playing voice, its row rebuilt with an equal id, stops it; an error that the player
	 * reports once the chat has been left is ignored.
	 */
	@Test
	public void aTapStopsThePlayingVoiceAndAnErrorAfterLeavingIsIgnored() throws Exception {
		final ChattingActivity chat = openChat(ptt, ptt.login("13800000001", "123456"));
		Peer li = new Peer(ptt.server.getPort(), "13800000002");
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// player[0] ends up as the shadow of the most recently created player.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(android.media.MediaPlayer mp, ShadowMediaPlayer shadow) {
				player[0] = shadow;
			}
		});
		String dir = Environment.getExternalStorageDirectory() + "/MAPPRecords/recv/13800000001/1/";
		String broken = UUID.randomUUID().toString();
		// Opening this path throws an IOException, so the first voice fails to play and the
		// play-error toast appears.
		ShadowMediaPlayer.addException(DataSource.toDataSource(dir + broken + ".mapp"), new IOException("not AMR"));
		li.send(CMD.CMD_SendPttReq.toInt(), broken, 1, 0, Peer.bytes(new SendPttReq(broken, 1, "李四", amr(60))));
		li.read(CMD.CMD_SendPttResp.toInt());
		StubServerRule.waitFor("the play error", new Callable<Boolean>() {
			public Boolean call() {
				return "语音播放失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		final String id = UUID.randomUUID().toString();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + id + ".mapp"), new ShadowMediaPlayer.MediaInfo(1200, 0));
		li.send(CMD.CMD_SendPttReq.toInt(), id, 1, 0, Peer.bytes(new SendPttReq(id, 1, "李四", amr(60))));
		li.read(CMD.CMD_SendPttResp.toInt());
		// The second voice being played shows that the broken one has left the play queue.
		StubServerRule.waitFor("the next voice played", new Callable<Boolean>() {
			public Boolean call() {
				return id.equals(chat.adapter.autoPlay.getPlayingVoiceId());
			}
		});

		MsgInfo m = MsgDatabase.getInstance().getLastMsg();
		// The new String has the same characters but is a different object; the tap below still
		// stops the playing voice, so the row's id is compared by value, not by reference.
		m.id = new String(m.id);
		View row = chat.adapter.getView(chat.adapter.getCount() - 1, null, (ListView) chat.findViewById(R.id.chatting_history_lv));
		// The first tap stops the voice and the second starts it again, so the player is live when
		// the error is raised.
		row.findViewById(R.id.chatting_voice_play_anim_tv).performClick();
		assertFalse(chat.adapter.autoPlay.isPlaying());
		row.findViewById(R.id.chatting_voice_play_anim_tv).performClick();
		assertTrue(chat.adapter.autoPlay.isPlaying());

		// The player's error reaches the main thread only after the chat is left.
		player[0].invokeErrorListener(1, 0);
		// Pause, stop and destroy are run in the order the platform uses when an activity is left,
		// all before the looper is idled.
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(chat);
		instrumentation.callActivityOnStop(chat);
		instrumentation.callActivityOnDestroy(chat);
		// Idling now runs the queued error handling after onDestroy, and the test passes only if
		// that raises nothing.
		shadowOf(Looper.getMainLooper()).idle();
		li.close();
	}
}
