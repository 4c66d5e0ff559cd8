/*
 * Drives the runBinary sketch in a live window with posted mouse and key events, then checks its
 * public fields once frames have passed. start launches a fresh sketch for every test and waits
 * until it is drawing, and stop closes it again. Each input helper posts one press event and then
 * lets two frames run, so the sketch has handled it before the test reads any state. waitFor polls
 * every 5 ms and fails the test after 20 seconds, which turns a hung sketch into a failure instead
 * of a stalled build.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/** Plays runBinary in its own window, as a player would, and reads the outcome from its fields. */
public class RunBinaryTest {
	/**
	 * Replaced in every test by start, so no game state carries over from one test to the next.
	 */
	runBinary sketch;

	@Before
	public void start() {
		sketch = new runBinary();
		PApplet.runSketch(new String[] { "runBinary" }, sketch);
		// Waiting past frame 2 means setup has run and draw is looping before a test posts events
		// or reads fields.
		waitFor(() -> sketch.frameCount > 2);
	}

	@After
	public void stop() {
		sketch.dispose();
		// frame is the window; disposing it as well as the sketch keeps windows from piling up
		// across tests.
		sketch.frame.dispose();
	}

	/** Waits, at most 20 seconds, for a condition that the sketch's frames bring about. */
	void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// The message carries the frame count, showing whether the sketch stalled or simply
			// never met the condition.
			assertTrue("timed out at frame " + sketch.frameCount, System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets n more frames run. */
	void frames(int n) {
		// The target is fixed before waiting, so at frame 40 with n = 2 this returns once frame 42
		// is reached.
		int target = sketch.frameCount + n;
		waitFor(() -> sketch.frameCount >= target);
	}

	void click(int x, int y) {
		sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), MouseEvent.PRESS, 0, x, y, PConstants.LEFT, 1));
		frames(2);
	}

	void press(char key) {
		sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, key, key));
		frames(2);
	}

	/** Clicks the digit panel worth 2^j; panel 0 is rightmost. */
	void clickPanel(int j) {
		// Panel centres sit 50 pixels apart on y = 400: j = 0 is at x = 450 and j = 8 at x = 50.
		click(450 - 50 * j, 400);
	}

	void clickAnswer() {
		click(250, 450);
	}

	void startGame() {
		click(250, 333);
		// The tests treat menu 11 as play, 21 as pause and 30 as the result screen.
		waitFor(() -> sketch.menu == 11);
	}

	/** Sets the panels to n and presses Answer. */
	void answer(int n) {
		// Clicks toggle panels, so this relies on all nine starting at 0; n = 5 clicks panels 0
		// and 2 only.
		for (int j = 0; j < 9; j++) {
			if ((n >> j & 1) == 1) {
				clickPanel(j);
			}
		}
		clickAnswer();
	}

	/** Moves the ball near the end of the track and waits for the miss to be counted. */
	void miss() {
		int misses = sketch.game.incorrect;
		// Puts the ball straight at the end of the track instead of waiting for it to roll there.
		sketch.decimal.x = 450;
		// The mark shows first, and only later is the miss added to incorrect.
		waitFor(() -> sketch.game.isEffect);
		waitFor(() -> sketch.game.incorrect == misses + 1);
	}

	int colour(String image) {
		return sketch.loadImage(image).get(0, 0);
	}

	void assertIcons(int wrong) {
		for (int i = 0; i < 5; i++) {
			// Lives are lost from the right, so wrong = 2 expects icons 3 and 4 to match
			// wrong.bmp.
			assertEquals("icon " + i, colour(i >= 5 - wrong ? "wrong.bmp" : "right.bmp"), sketch.icon[i].get(0, 0));
		}
	}

	void assertNumberInLevel() {
		int level = sketch.game.level;
		int number = sketch.decimal.number;
		// A question at level L lies in [5L, 10L), so level 1 allows 5 to 9.
		assertTrue(number + " at level " + level, number >= level * 5 && number < level * 10);
	}

	@Test
	public void startShowsTitleAt20FramesASecond() {
		assertEquals(500, sketch.width);
		assertEquals(500, sketch.height);
		assertEquals("runBinary", sketch.frame.getTitle());
		assertEquals(0, sketch.menu);
		runBinary.Zeroone digit = sketch.zeroone;
		frames(1);
		assertNotSame(digit, sketch.zeroone);
		assertTrue(sketch.zeroone.number == 0 || sketch.zeroone.number == 1);
		int first = sketch.frameCount;
		// delay blocks only this thread; allowing 5 to 25 frames leaves slack around 20 per
		// second.
		sketch.delay(1000);
		int drawn = sketch.frameCount - first;
		assertTrue(drawn + " frames in a second", drawn >= 5 && drawn <= 25);
	}

	@Test
	public void clickOnTitleStartsLevelOne() {
		startGame();
		assertEquals(1, sketch.game.level);
		// One right answer still needed means level 1 ends after a single correct answer.
		assertEquals(1, sketch.game.norma() - sketch.game.correct);
		assertIcons(0);
		assertNumberInLevel();
		for (int j = 0; j < 9; j++) {
			assertEquals(0, sketch.binaryPanel[j].number);
		}
		assertEquals("Answer", sketch.binaryPanel[9].panelText);
		float x = sketch.decimal.x;
		frames(2);
		assertTrue(sketch.decimal.x > x);
	}

	@Test
	public void rightAnswerShowsMarkThenPosesNewQuestion() {
		startGame();
		runBinary.Decimal question = sketch.decimal;
		clickPanel(0);
		assertEquals(1, sketch.binaryPanel[0].number);
		clickPanel(0);
		assertEquals(0, sketch.binaryPanel[0].number);
		answer(question.number);
		assertTrue(question.isStop);
		assertTrue(sketch.game.isEffect && sketch.game.isAnswer);
		waitFor(() -> sketch.game.correct == 1);
		assertFalse(sketch.game.isEffect);
		assertNotSame(question, sketch.decimal);
		for (int j = 0; j < 9; j++) {
			assertEquals(0, sketch.binaryPanel[j].number);
		}
	}

	@Test
	public void ballAtTheEndCostsTheRightmostLife() {
		startGame();
		runBinary.Decimal question = sketch.decimal;
		question.x = 450;
		waitFor(() -> sketch.game.isEffect);
		assertFalse(sketch.game.isAnswer);
		assertIcons(1);
		waitFor(() -> sketch.game.incorrect == 1);
		assertEquals(11, sketch.menu);
		assertNotSame(question, sketch.decimal);
	}

	@Test
	public void enoughRightAnswersRaiseTheLevel() {
		startGame();
		answer(sketch.decimal.number);
		waitFor(() -> sketch.game.correct == 1);
		assertEquals(2, sketch.game.level);
		assertEquals(1, sketch.game.norma() - sketch.game.correct);
		assertNumberInLevel();
	}

	@Test
	public void pauseShowsProfileAndResumesTheQuestion() {
		press('p');
		assertEquals("P does nothing on the title", 0, sketch.menu);
		startGame();
		runBinary.Decimal question = sketch.decimal;
		press('p');
		waitFor(() -> sketch.menu == 21);
		assertTrue(sketch.st >= 0 && sketch.st <= 2);
		float x = question.x;
		clickPanel(0);
		frames(5);
		assertEquals(x, question.x, 0);
		assertEquals(0, sketch.binaryPanel[0].number);
		press('P');
		assertEquals(11, sketch.menu);
		assertSame(question, sketch.decimal);
		frames(2);
		assertTrue(question.x > x);
	}

	@Test
	public void fifthMissEndsTheGameAndAClickReturnsToTitle() {
		startGame();
		for (int misses = 1; misses <= 5; misses++) {
			miss();
			assertIcons(misses);
		}
		assertEquals(30, sketch.menu);
		assertEquals(0, sketch.result.correct);
		assertEquals(1, sketch.result.level);
		press('p');
		assertEquals("P does nothing on the result", 30, sketch.menu);
		click(250, 250);
		assertEquals(0, sketch.menu);
		startGame();
		assertEquals(1, sketch.game.level);
		assertEquals(0, sketch.game.incorrect);
		assertIcons(0);
	}

	@Test
	public void conversionReadsPanelJAsTwoToTheJWithoutTheAnswerSwitch() {
		startGame();
		clickPanel(0);
		clickPanel(8);
		assertEquals(257, sketch.game.conversion());
		clickPanel(0);
		assertEquals(256, sketch.game.conversion());
	}

	@Test
	public void answerIsIgnoredWhenWrongAndClicksWhileAMarkShows() {
		startGame();
		runBinary.Decimal question = sketch.decimal;
		// Adding 256 also sets panel 8, so the answer is wrong and must be ignored; clicking panel
		// 8 again then leaves exactly the right value.
		answer(question.number + 256);
		assertFalse(sketch.game.isEffect);
		assertFalse(question.isStop);
		clickPanel(8);
		clickAnswer();
		assertTrue(sketch.game.isEffect);
		clickPanel(0);
		// Panel 0 keeps the question's low bit because this click lands while the mark is showing.
		assertEquals("click ignored under the mark", question.number & 1, sketch.binaryPanel[0].number);
	}

	@Test
	public void normaIsARunningTotalAndTheLevelStopsAt50() {
		startGame();
		sketch.game.level = 9;
		assertEquals(9, sketch.game.norma());
		sketch.game.level = 10;
		assertEquals(11, sketch.game.norma());
		sketch.game.level = 49;
		// Leaves correct one short of the norma, so one right answer would move level 49 to 50;
		// the frames after that check it stays at 50.
		sketch.game.correct = sketch.game.norma() - 1;
		answer(sketch.decimal.number);
		waitFor(() -> !sketch.game.isEffect);
		assertEquals(50, sketch.game.level);
		assertNumberInLevel();
		frames(3);
		assertEquals(50, sketch.game.level);
	}
}
