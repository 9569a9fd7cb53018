/*
 * Plays the whole story under Robolectric as an automatic player. Each pass idles the main looper,
 * prints rows not seen before, presses send whenever it is enabled and picks option one whenever
 * it has text. The loop ends once three seconds pass with no new row.
 */
package alphabet.adviserconn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): plays the story, takes the player's turns and prints each row
 * (layoutType and text) as it appears; ends when no row has come for three seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws InterruptedException {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TextView one = activity.findViewById(R.id.selectOne);
		// Keyed by object identity, so two rows with equal text are each printed.
		Set<ChatBean> shown = Collections.newSetFromMap(new IdentityHashMap<>());
		long last = System.currentTimeMillis();
		while (System.currentTimeMillis() - last < 3000) {
			shadowOf(Looper.getMainLooper()).idle();
			for (ChatBean bean : activity.chatList)
				if (shown.add(bean)) {
					System.out.println(bean.getLayoutType() + " " + bean.getContent());
					last = System.currentTimeMillis();
				}
			if (activity.findViewById(R.id.sendIv).isEnabled())
				activity.findViewById(R.id.sendIv).performClick();
			// Always picks the first option, so a play follows text0004 rather than text0005.
			if (one.isEnabled() && one.length() > 0)
				one.performClick();
			Thread.sleep(10);
		}
	}
}
