/*
 * Each test opens one betting game, brings it to its idle clip, then plays up to 400 rounds
 * through betRound. The game picks each outcome, and the test only sees it through the clip name.
 * So rounds go on until allSeen reports a win and a loss at both stakes, plus a draw for Mora.
 * betRound checks the wallet, the total and the result image; assertIdle checks that the game
 * returned to its waiting state.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Mora, Water gun and Guess candy: a stake of 25 or 50, a clip whose last digit tells the outcome
 * (1 lost, 2 won, 3 draw), the wallet paid by it, the idle clip and the controls back on completion.
 */
public class BetGamesTest extends MiniGameTestBase {

	/** Every outcome with each stake; 30 gold pays a lost 25 but not a lost 50. */
	private static final int GOLD = 30;

	/**
	 * Taps the move with the wallet at GOLD and the stake given, checks the wallet against the
	 * outcome the clip shows, and the total and result image 3 s later. Returns outcome/stake.
	 */
	private String betRound(Activity game, int move, boolean fifty) {
		setGold(GOLD);
		if (fifty) {
			click(game, R.id.doubleButton);
		}
		// The stake is read from the screen; the double button raises it from 25 to 50, and
		// assertIdle shows it drops back to 25.
		int stake = Integer.parseInt(text(game, R.id.winnersLosersTextView));
		assertEquals(fifty ? 50 : 25, stake);
		click(game, move);
		assertEquals(View.INVISIBLE, visibility(game, R.id.gameLayout));
		assertEquals(View.INVISIBLE, visibility(game, R.id.backButton));
		String clip = videoView.videoName;
		assertTrue(clip, new File(app.getFilesDir(), clip).exists());
		// The digit before ".mp4": in "abc2.mp4", length 8, index 3 is '2'.
		char outcome = clip.charAt(clip.length() - 5);
		// With 30 gold: a win at 25 gives 55, a loss at 25 gives 5, a loss at 50 leaves 30 because
		// 50 is more than the wallet holds, and a draw leaves 30.
		int expected = outcome == '2' ? GOLD + stake : outcome == '1' && stake <= GOLD ? GOLD - stake : GOLD;
		assertEquals(clip + " at " + stake, expected, gold());
		// The total and image are checked only when the wallet changed, 3 s after the tap.
		if (expected != GOLD) {
			idle(3000);
			assertEquals(String.valueOf(expected), text(game, R.id.totalGoldtTextView));
			ImageView image = (ImageView) game.findViewById(R.id.imageView);
			int icon = expected > GOLD ? (fifty ? R.drawable.plus_ten : R.drawable.plus_five)
					: (fifty ? R.drawable.minus_ten : R.drawable.minus_five);
			assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
		}
		return outcome + "/" + stake;
	}

	private void assertIdle(Activity game, String idleClip) {
		assertEquals(idleClip, videoView.videoName);
		assertEquals(View.VISIBLE, visibility(game, R.id.gameLayout));
		assertEquals(View.VISIBLE, visibility(game, R.id.backButton));
		assertEquals("25", text(game, R.id.winnersLosersTextView));
	}

	private static boolean allSeen(Set<String> seen, boolean draws) {
		// Either stake's draw is enough; the win and loss must be seen at both stakes.
		return seen.contains("2/25") && seen.contains("2/50") && seen.contains("1/25") && seen.contains("1/50")
				&& (!draws || seen.contains("3/25") || seen.contains("3/50"));
	}

	@Test
	public void moraRoundsPayWinsAndHeldLosses() {
		MoraActivity mora = Robolectric.setupActivity(MoraActivity.class);
		assertEquals("jian-kaichang.mp4", videoView.videoName);
		assertEquals("100", text(mora, R.id.totalGoldtTextView));
		complete();
		assertIdle(mora, "jian0.mp4");

		int[] moves = { R.id.clothButton, R.id.scissorsButton, R.id.stoneButton };
		Set<String> seen = new HashSet<String>();
		int saved = 100;
		for (int i = 0; i < 400 && !allSeen(seen, true); i++) {
			seen.add(betRound(mora, moves[i % 3], i % 2 == 1));
			// saved tracks the last wallet value that differed from GOLD; for example, a win at 25
			// records 55, and a later draw leaves it at 55.
			saved = gold() != GOLD ? gold() : saved;
			complete();
			assertIdle(mora, "jian0.mp4");
		}
		assertTrue(seen.toString(), allSeen(seen, true));
		// only a changed wallet is saved
		GoldStore.loadWallet(app);
		assertEquals(saved, gold());
	}

	@Test
	public void waterGunBetsAndTheThirdWinEnding() {
		WaterGunActivity gun = Robolectric.setupActivity(WaterGunActivity.class);
		assertIdle(gun, "qiang0.mp4");
		// no clip answers the green button's bet: it is not shown
		assertEquals(View.GONE, visibility(gun, R.id.greenButton));

		Set<String> seen = new HashSet<String>();
		int wins = 0;
		boolean ended = false;
		// The loop needs both full coverage and at least one ending after a third win.
		for (int i = 0; i < 400 && !(allSeen(seen, false) && ended); i++) {
			// i % 4 > 1 gives stakes 25, 25, 50, 50 while the buttons alternate left, right, so
			// each button meets each stake.
			String round = betRound(gun, i % 2 == 0 ? R.id.leftButton : R.id.rightButton, i % 4 > 1);
			seen.add(round);
			complete();
			// The count grows only on wins and resets after each ending, so every third win plays
			// the ending.
			if (round.startsWith("2") && ++wins == 3) {
				// the third win plays the ending, controls still hidden
				assertEquals("qiang-jieshu.mp4", videoView.videoName);
				assertEquals(View.INVISIBLE, visibility(gun, R.id.gameLayout));
				complete();
				wins = 0;
				ended = true;
			}
			assertIdle(gun, "qiang0.mp4");
		}
		assertTrue(seen.toString(), allSeen(seen, false) && ended);
	}

	@Test
	public void guessCandyRoundsPayByTheHand() {
		GuessCandyActivity candy = Robolectric.setupActivity(GuessCandyActivity.class);
		assertEquals("cai-kaichang.mp4", videoView.videoName);
		assertEquals("100", text(candy, R.id.totalGoldtTextView));
		// a tap on the screen skips the opening
		click(candy, R.id.menu_layout);
		assertIdle(candy, "cai0.mp4");

		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < 400 && !allSeen(seen, false); i++) {
			boolean left = i % 2 == 0;
			// The same stake pattern as in the water gun test, so each hand meets each stake.
			seen.add(betRound(candy, left ? R.id.leftButton : R.id.rightButton, i % 4 > 1));
			// The outcome clip's name follows the hand that was tapped.
			assertTrue(videoView.videoName, videoView.videoName.startsWith(left ? "cai-zuo" : "cai-you"));
			complete();
			assertIdle(candy, "cai0.mp4");
		}
		assertTrue(seen.toString(), allSeen(seen, false));
	}
}
