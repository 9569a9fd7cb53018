/*
 * Runs MainActivity under Robolectric and plays the story in real time: chapter timers tick on
 * their own thread while waitFor keeps idling the main looper, so work posted to the main thread
 * runs. Each test starts from a fresh launch, reads the chat through activity.chatList, and checks
 * rows by position and layoutType against lines of the string arrays. turn plays up to the
 * player's first input, and the send, option and relaunch tests build on it. stop cancels each
 * activity's timer so that no chapter outlives its test.
 */
package alphabet.adviserconn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alphabet.adviserconn.utils.SPUtil;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Static, so only the first test in the JVM pays for the throwaway launch.
	 */
	static boolean warm;
	MainActivity activity;

	// The first launch in a JVM is slow enough for ticks to pass before it returns.
	@Before
	public void launch() {
		if (!warm)
			Robolectric.setupActivity(MainActivity.class).interact.timer.cancel();
		warm = true;
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void stop() {
		activity.interact.timer.cancel();
	}

	// Idles the main looper while the chapters' timers run, until done holds.
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Twenty seconds in all; each pass idles the looper, then sleeps 10 ms to give the timer
		// thread time to tick.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	String line(int array, int index) {
		return activity.getResources().getStringArray(array)[index];
	}

	TextView view(int id) {
		return activity.findViewById(id);
	}

	ChatBean row(int position) {
		return activity.chatList.get(position);
	}

	int last() {
		return activity.chatList.size() - 1;
	}

	int type(int position) {
		return row(position).getLayoutType();
	}

	// Plays up to the player's turn, when the input holds the player's first line.
	int turn() throws InterruptedException {
		// Besides the input text, the send button must be enabled and the last row must be
		// RIGHT_IMAGE, the turn row whose index is returned.
		waitFor(() -> view(R.id.sendEt).length() > 0);
		assertEquals(line(R.array.text0000, 0), view(R.id.sendEt).getText().toString());
		assertTrue(activity.findViewById(R.id.sendIv).isEnabled());
		assertEquals(Interact.RIGHT_IMAGE, type(last()));
		return last();
	}

	void send() {
		activity.findViewById(R.id.sendIv).performClick();
	}

	void waitForRow(int position, String text) throws InterruptedException {
		waitFor(() -> position <= last() && text.equals(row(position).getContent()));
	}

	/**
	 * Compares a fresh read of the preferences with the live activity; only the number of saved
	 * rows is checked, not their text.
	 */
	void assertSaved(String charpter, int playerCount) {
		SPUtil saved = new SPUtil(activity);
		assertEquals(activity.chatList.size(), saved.getDataList("chat").size());
		assertEquals(charpter, saved.getString("charpter"));
		assertEquals(playerCount, saved.getInt("playerCount"));
	}

	@Test
	public void startShowsTitleWaitingRowThenFirstChapterLineByLine() throws InterruptedException {
		// Row 0 is already a LEFT_IMAGE waiting row, which text0001's first line then fills, and a
		// new waiting row is appended at 1.
		assertEquals("云顾问", view(R.id.title).getText().toString());
		for (int id : new int[] {R.id.recyclerView, R.id.selectOne, R.id.selectTwo, R.id.sendEt, R.id.sendIv})
			assertTrue(activity.findViewById(id).isShown());
		assertEquals(Interact.LEFT_IMAGE, type(0));
		waitForRow(0, line(R.array.text0001, 0));
		assertEquals(Interact.LEFT_IMAGE, type(1));
	}

	@Test
	public void chapterGoesOnToNextWithWaitingRowBetween() throws InterruptedException {
		// Row 2 holds text0001's line at index 2; a waiting row then appears at 3 and takes
		// text0002's first line, which marks the chapter change.
		waitForRow(2, line(R.array.text0001, 2));
		waitFor(() -> last() == 3);
		assertEquals(Interact.LEFT_IMAGE, type(3));
		waitForRow(3, line(R.array.text0002, 0));
	}

	@Test
	public void sendPostsPlayersLineSavesAndStartsNextChapter() throws InterruptedException {
		int turn = turn();
		send();
		// After the click the turn row holds the sent line as RIGHT_TEXT, a waiting row follows
		// it, and the saved chapter is text0003 with player count 1.
		assertEquals(line(R.array.text0000, 0), row(turn).getContent());
		assertEquals(Interact.RIGHT_TEXT, type(turn));
		assertEquals(Interact.LEFT_IMAGE, type(turn + 1));
		assertSaved("text0003", 1);
		waitForRow(turn + 1, line(R.array.text0003, 0));
	}

	@Test
	public void emptySendRemovesTurnRowAndStoryGoesOn() throws InterruptedException {
		int turn = turn();
		// Clearing the input makes the send remove the turn row, so text0003's first line lands at
		// the turn row's old position.
		view(R.id.sendEt).setText("");
		send();
		assertEquals(turn - 1, last());
		waitForRow(turn, line(R.array.text0003, 0));
	}

	@Test
	public void optionPostsChoiceSavesAndStartsItsChapter() throws InterruptedException {
		turn();
		send();
		TextView one = view(R.id.selectOne);
		waitFor(() -> one.length() > 0);
		assertTrue(one.isEnabled());
		assertEquals(line(R.array.text0000, 1), one.getText().toString());
		assertEquals(line(R.array.text0000, 2), view(R.id.selectTwo).getText().toString());
		int turn = last();
		one.performClick();
		assertEquals(line(R.array.text0000, 1), row(turn).getContent());
		assertEquals(Interact.RIGHT_TEXT, type(turn));
		assertTrue(!one.isEnabled() && !view(R.id.selectTwo).isEnabled());
		assertSaved("text0004", 3);
		waitForRow(turn + 1, line(R.array.text0004, 0));
	}

	@Test
	public void relaunchResumesSavedChatChapterAndPlayerCount() throws InterruptedException {
		turn();
		send();
		// stop cancels the first activity's timer, and launch builds a second activity on the same
		// saved preferences; the old list is kept to compare row by row.
		stop();
		ArrayList<ChatBean> saved = activity.chatList;
		launch();
		assertEquals(saved.size(), activity.interact.chatAdapter.getItemCount());
		for (int i = 0; i <= last(); i++) {
			assertEquals(saved.get(i).getContent(), row(i).getContent());
			assertEquals(saved.get(i).getLayoutType(), row(i).getLayoutType());
		}
		// The saved chapter writes over the saved waiting row.
		waitForRow(last(), line(R.array.text0003, 0));
		TextView two = view(R.id.selectTwo);
		waitFor(() -> two.length() > 0);
		assertEquals(line(R.array.text0000, 2), two.getText().toString());
		int turn = last();
		// Choosing the second option leads to text0005 rather than text0004.
		two.performClick();
		waitForRow(turn + 1, line(R.array.text0005, 0));
	}

	@Test
	public void eachLayoutTypeHasItsOwnRow() {
		ChatAdapter adapter = activity.interact.chatAdapter;
		// Mirrors ChatAdapter.IMAGES, so both must change together.
		int[] images = {0, 0, R.drawable.wait, R.drawable.turn, R.drawable.voice, R.drawable.voice};
		for (int type = 0; type < images.length; type++) {
			// Rows are inserted at positions 0 to 5 ahead of the story's rows, so each bind reads
			// the row just added.
			adapter.addData(type, new ChatBean("row" + type, type));
			ChatAdapter.ViewHolder holder = adapter.createViewHolder(activity.interact.recyclerView, type);
			adapter.bindViewHolder(holder, type);
			assertEquals("row" + type, holder.text.getText().toString());
			// Masking keeps only the horizontal start or end part of the gravity, so even types
			// must be START and odd ones END.
			int side = ((LinearLayout) holder.itemView).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
			assertEquals(type % 2 == 0 ? Gravity.START : Gravity.END, side);
			if (images[type] == 0)
				assertEquals(View.GONE, holder.image.getVisibility());
			else
				assertEquals(images[type], shadowOf(holder.image.getDrawable()).getCreatedFromResId());
		}
	}
}
