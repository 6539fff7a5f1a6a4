/*
 * Drives the mini-game screens through Robolectric with the helpers of MiniGameTestBase, treating
 * the clip the shared video view was last told to play as the game's visible state. The dice test
 * bets again and again until every pairing of a win or a loss with a 25 or a 50 stake has
 * happened, and checks each payout against the point read from the clip name. The feet test taps
 * at fractions of the view size to land inside or outside the tap region. The last test flags the
 * view as watching and checks that the game button, the back button and the back key all do
 * nothing until the flag clears.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Dice, Pinch feet, and the taps and back key every mini-game holds while a clip is watched. */
public class MiniGamesTest extends MiniGameTestBase {

	@Test
	public void diceRollShowsThePointAndPaysTheBet() {
		ActivityController<DiceActivity> controller = Robolectric.buildActivity(DiceActivity.class).setup();
		DiceActivity dice = controller.get();
		assertEquals("shai-kaichang.mp4", videoView.videoName);
		complete();
		assertEquals("shai0.mp4", videoView.videoName);

		Set<String> seen = new HashSet<String>();
		// The point is random, so the loop keeps betting until all four win/stake pairs have been
		// seen. The 400 rounds only cap the wait; if some pair never comes up, the size check
		// after the loop fails.
		for (int i = 0; i < 400 && seen.size() < 4; i++) {
			boolean big = i % 2 == 0;
			// For i % 4 of 0 or 1 the stake is 25, and for 2 or 3 it is 50. Together with i % 2
			// alternating big and small, every four rounds try all four kinds of bet.
			boolean fifty = i % 4 > 1;
			// The purse is reset to 30 each round, so the 50 stake is larger than the purse, and a
			// lost 50 is expected to leave the gold at 30.
			setGold(30);
			if (fifty) {
				click(dice, R.id.doubleButton);
			}
			click(dice, big ? R.id.bigButton : R.id.smallButton);
			// the cup shakes a second before it lifts on the point
			assertEquals(View.INVISIBLE, visibility(dice, R.id.gameLayout));
			assertEquals(View.VISIBLE, visibility(dice, R.id.diceLayout));
			assertEquals("shai0.mp4", videoView.videoName);
			idle(1000);
			assertEquals(View.INVISIBLE, visibility(dice, R.id.diceLayout));
			String clip = videoView.videoName;
			// The point is the digit after "shai" at index 4 of the clip name; the pattern check
			// on the next line confirms it is 1 to 6.
			int point = clip.charAt(4) - '0';
			assertTrue(clip, clip.matches("shai[1-6]\\.mp4"));
			// Big wins on 4 to 6 and small wins on 1 to 3. For example, betting big with the 50
			// stake, a point of 5 gives 30 + 50 = 80, while a point of 2 leaves 30.
			boolean won = big == point >= 4;
			int stake = fifty ? 50 : 25;
			int expected = won ? 30 + stake : stake <= 30 ? 30 - stake : 30;
			assertEquals(clip, expected, gold());
			// The total text is checked only when the gold changed; for an unchanged 30 nothing is
			// asserted about it.
			if (expected != 30) {
				assertEquals(String.valueOf(expected), text(dice, R.id.totalGoldtTextView));
			}
			seen.add(won + "/" + stake);

			complete();
			assertEquals("shai0.mp4", videoView.videoName);
			assertEquals(View.VISIBLE, visibility(dice, R.id.gameLayout));
			assertEquals(View.VISIBLE, visibility(dice, R.id.diceLayout));
			assertEquals("25", text(dice, R.id.winnersLosersTextView));
		}
		assertEquals(seen.toString(), 4, seen.size());

		// back while the cup shakes leaves the screen, and its point plays no more
		click(dice, R.id.bigButton);
		pressBack(dice);
		assertTrue(dice.isFinishing());
		// The activity is destroyed, then the looper runs past the second. This shows that the
		// pending lift no longer switches the clip away from shai0.mp4.
		controller.pause().stop().destroy();
		idle(1000);
		assertEquals("shai0.mp4", videoView.videoName);
	}

	private void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only a down event is dispatched, at coordinates relative to the view; the tests rely on
		// the screens reacting to the down alone.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void pinchFeetTapsInTheRegionAlternateTheClips() {
		PinchFeetActivity feet = Robolectric.setupActivity(PinchFeetActivity.class);
		View menu = feet.findViewById(R.id.menu_layout);
		assertEquals("jiao-kaichang.mp4", videoView.videoName);
		// The first tap ends the opening clip and starts the idle clip jiao0.mp4.
		touch(menu, 1, 1);
		assertEquals("jiao0.mp4", videoView.videoName);

		// Tap positions are fractions of the shared video view's laid-out size, so they hit the
		// same region whatever size the layout gives it.
		int w = videoView.getWidth();
		int h = videoView.getHeight();
		assertTrue(w > 0 && h > 0);
		// outside: the left strip, the right strip, and above 30.6% of the height
		touch(menu, 0.12f * w, 0.9f * h);
		touch(menu, 0.88f * w, 0.9f * h);
		touch(menu, 0.5f * w, 0.29f * h);
		assertEquals("jiao0.mp4", videoView.videoName);

		// Hits inside the region alternate between the two clips, so the third hit plays jiao1
		// again after jiao2.
		String[] clips = { "jiao1.mp4", "jiao2.mp4", "jiao1.mp4" };
		for (String clip : clips) {
			touch(menu, 0.5f * w, 0.6f * h);
			assertEquals(clip, videoView.videoName);
			assertEquals(View.INVISIBLE, visibility(feet, R.id.gameLayout));
			// a tap while the clip plays changes nothing
			touch(menu, 0.5f * w, 0.6f * h);
			assertEquals(clip, videoView.videoName);
			complete();
			assertEquals("jiao0.mp4", videoView.videoName);
			assertEquals(View.VISIBLE, visibility(feet, R.id.gameLayout));
		}
	}

	@Test
	public void tapsAndBackWaitWhileAClipIsWatched() {
		// Each row pairs a screen's activity class with the id of a button that would start a
		// round there.
		Object[][] screens = { { MoraActivity.class, R.id.scissorsButton }, { WaterGunActivity.class, R.id.leftButton },
				{ GuessCandyActivity.class, R.id.leftButton }, { DiceActivity.class, R.id.bigButton },
				{ FruitActivity.class, R.id.sendFruitButton }, { PinchFeetActivity.class, R.id.menu_layout } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity game = Robolectric.setupActivity((Class<Activity>) screen[0]);
			String clip = videoView.videoName;
			// Setting watching by hand stands for a clip being watched. While it is set, each
			// screen must ignore its game button, its back button and the back key: the clip and
			// the 100 gold stay unchanged, no dialog opens and the activity stays open.
			videoView.watching = true;
			click(game, (Integer) screen[1]);
			click(game, R.id.backButton);
			pressBack(game);
			assertEquals(clip, videoView.videoName);
			assertEquals(100, gold());
			assertNull(ShadowDialog.getLatestDialog());
			assertFalse(game.isFinishing());

			videoView.watching = false;
			pressBack(game);
			assertTrue(game.isFinishing());
		}
	}
}
