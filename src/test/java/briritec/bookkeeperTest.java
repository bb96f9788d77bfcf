/*
 * Drives the bookkeeping quiz window end to end through its SWT widgets and the static fields of
 * bookkeeper. Each test hands play a lambda that runs inside main's event loop, finds widgets by
 * pixel position or button text, and presses them with click, which also closes any message box a
 * press opens. play sets the static display and shell before the steps run, and every helper reads
 * them, so helpers work only inside a play lambda; createShellKeepsItsOwnTitle sets display
 * itself. right and wrong read bookkeeper.strLR, so they are meaningful only after a question is
 * drawn.
 */
package briritec;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;
import org.junit.jupiter.api.Test;

/**
 * Plays the quiz through bookkeeper.main in a real window: the steps are queued on the display,
 * then main runs its own event loop until the steps close the window.
 */
class bookkeeperTest {

	interface Steps {
		void run() throws Exception;
	}

	static final String PROMPT = "次の問題へをクリック";
	static Display display;
	static Shell shell;

	static void play(Steps steps) throws Throwable {
		display = Display.getDefault();
		// Errors from the steps are kept here so the window is still disposed and the failure is
		// rethrown once main returns.
		Throwable[] failure = { null };
		// The 200 ms delay lets main build its window and enter its loop before the steps look for
		// the first shell.
		display.timerExec(200, () -> {
			shell = display.getShells()[0];
			try {
				steps.run();
			} catch (Throwable e) {
				failure[0] = e;
			} finally {
				// Disposing in finally lets main's loop end even when an assertion fails.
				shell.dispose();
			}
		});
		bookkeeper.main(new String[0]);
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Widgets are matched by exact top-left position, so these coordinates must match where main
	 * places them; a miss fails the test.
	 */
	static Control at(int x, int y) {
		for (Control control : shell.getChildren()) {
			if (control.getBounds().x == x && control.getBounds().y == y) {
				return control;
			}
		}
		throw new AssertionError("no widget at " + x + "," + y);
	}

	static String feedback() {
		return ((Label) at(10, 22)).getText();
	}

	static String account() {
		return ((Label) at(143, 59)).getText();
	}

	static String score() {
		return ((Text) at(52, 228)).getText();
	}

	static String remaining() {
		return ((Text) at(222, 228)).getText();
	}

	static Button button(String text) {
		for (Control control : shell.getChildren()) {
			if (control instanceof Button && ((Button) control).getText().equals(text)) {
				return (Button) control;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Clicks the button; a message box it opens is closed with Enter. Tells whether one opened. */
	static boolean click(String text) {
		boolean[] clicking = { false };
		boolean[] opened = { false };
		// A message box runs its own modal loop inside notifyListeners, so this timer fires only
		// while the press is in progress; it posts an Enter press and release and rearms every 500
		// ms in case another box follows.
		Runnable closeBox = new Runnable() {
			@Override
			public void run() {
				if (clicking[0]) {
					opened[0] = true;
					for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
						Event key = new Event();
						key.type = type;
						key.keyCode = SWT.CR;
						display.post(key);
					}
					display.timerExec(500, this);
				}
			}
		};
		display.timerExec(500, closeBox);
		clicking[0] = true;
		button(text).notifyListeners(SWT.Selection, new Event());
		clicking[0] = false;
		// Cancels the pending timer so it cannot fire after this press; opened stays false when
		// the handler returned without a modal loop.
		display.timerExec(-1, closeBox);
		return opened[0];
	}

	/**
	 * A strLR of L maps to the 借方 button, any other value to 貸方; wrong gives the opposite.
	 */
	static String right() {
		return bookkeeper.strLR.equals("L") ? "借方" : "貸方";
	}

	static String wrong() {
		return bookkeeper.strLR.equals("L") ? "貸方" : "借方";
	}

	/** The account table of main, as its next-question handler holds it. */
	static String[] entries() throws Exception {
		// Assumes the first Selection listener wraps main's handler, and reads its captured
		// entries array through the field val$entries.
		TypedListener listener = (TypedListener) button("次の問題へ").getListeners(SWT.Selection)[0];
		Object handler = listener.getEventListener();
		java.lang.reflect.Field field = handler.getClass().getDeclaredField("val$entries");
		field.setAccessible(true);
		return (String[]) field.get(handler);
	}

	@Test
	void startOpensTheQuizWindow() throws Throwable {
		play(() -> {
			assertEquals("サイド7  科目貸借 http://quiz-site.example/", shell.getText());
			assertEquals(PROMPT, account());
			assertEquals("20", remaining());
			assertEquals("", score());
		});
		assertTrue(shell.isDisposed());
	}

	@Test
	void nextQuestionDrawsAnAccountAndCountsDown() throws Throwable {
		play(() -> {
			click("続けてやる");
			String[] entries = entries();
			// Each entry is tab-separated, with the account name in column 1 and its side in
			// column 2.
			assertEquals(89, entries.length);
			for (int k = 0; k < 20; k++) {
				// A wrong answer before each press keeps the score empty; the counter shows 20
				// after the first press and 1 after the twentieth.
				click(wrong());
				assertFalse(click("次の問題へ"));
				assertEquals("...", feedback());
				assertEquals(Integer.toString(20 - k), remaining());
				String shown = account();
				String[] entry = Arrays.stream(entries).map(e -> e.split("\t"))
						.filter(e -> e[1].equals(shown)).findFirst()
						.orElseThrow(() -> new AssertionError("not an account: " + shown));
				assertEquals(entry[2], bookkeeper.strLR);
			}
		});
	}

	@Test
	void answerScoresOnlyARightFirstAnswer() throws Throwable {
		play(() -> {
			click("続けてやる");
			// Before any question is drawn, both answer buttons open a box and score nothing.
			assertTrue(click("借方"));
			assertTrue(click("貸方"));
			assertEquals(0, bookkeeper.score);

			click("次の問題へ");
			assertFalse(click(right()));
			assertEquals("よし、いいぞ", feedback());
			assertEquals(1, bookkeeper.score);
			assertEquals("1", score());
			click(right());
			assertEquals(1, bookkeeper.score);

			click("次の問題へ");
			// A wrong first answer closes the question for scoring, so the later right answer adds
			// nothing.
			assertFalse(click(wrong()));
			assertEquals("なにやってんの!", feedback());
			click(right());
			assertEquals(1, bookkeeper.score);
			assertEquals("1", score());
		});
	}

	@Test
	void twentyFirstPressShowsTheResult() throws Throwable {
		// Runs once with every first answer right and once with the first question missed,
		// expecting 20 and 19.
		for (boolean perfect : new boolean[] { true, false }) {
			play(() -> {
				click("続けてやる");
				for (int k = 0; k < 20; k++) {
					assertFalse(click("次の問題へ"));
					if (!perfect && k == 0) {
						click(wrong());
					}
					click(right());
				}
				assertEquals(perfect ? 20 : 19, bookkeeper.score);
				// The twenty-first press opens the result box, and answering afterwards leaves the
				// score unchanged.
				assertTrue(click("次の問題へ"));
				click(right());
				assertEquals(perfect ? 20 : 19, bookkeeper.score);
			});
		}
	}

	@Test
	void playAgainResetsTheRound() throws Throwable {
		play(() -> {
			click("次の問題へ");
			click(right());
			click("続けてやる");
			assertEquals(PROMPT, account());
			assertEquals("20", remaining());
			assertEquals("", score());
			assertEquals(0, bookkeeper.i);
			assertEquals(0, bookkeeper.score);
			// After the reset no question is drawn, so an answer again opens a box.
			assertTrue(click("貸方"));
		});
	}

	@Test
	void createShellKeepsItsOwnTitle() {
		display = Display.getDefault();
		for (boolean resizable : new boolean[] { true, false }) {
			// The title argument is not used: the shell carries the quiz title, while width,
			// height and the resizable flag are applied.
			Shell created = bookkeeper.createShell(display, "other", 300, 200, resizable, 2);
			try {
				assertEquals("サイド7  科目貸借", created.getText());
				assertEquals(300, created.getSize().x);
				assertEquals(200, created.getSize().y);
				assertEquals(resizable, (created.getStyle() & SWT.RESIZE) != 0);
			} finally {
				// No event loop runs here, so each shell is disposed directly.
				created.dispose();
			}
		}
	}
}
