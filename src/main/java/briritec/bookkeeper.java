/*
 * Runs a 20-question SWT quiz that asks which side, debit (L) or credit (R), makes each account's
 * balance grow. main builds a table of tab-separated entries, the window and its buttons, then
 * runs the SWT event loop, so all later work happens in the button listeners. The next-question
 * listener draws a random entry and stores its side in strLR. The two answer listeners compare the
 * clicked side against strLR and add to score, and the restart listener zeroes the round. The
 * static fields i, strLR, feedback and score are the state these listeners share, and answers are
 * refused until a question has been drawn.
 */
package briritec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Random;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;


public class bookkeeper {
	
	/**
	 * Static so that listeners attached before these widgets are created can still reach them;
	 * both are assigned before the shell opens, and listeners only run inside the event loop.
	 */
	private static Text scoreText;
	private static Text remainingText;
	
	/**
	 * Counts next-question clicks in the current round; it keeps rising past 20, so every later
	 * click shows the end-of-round message again.
	 */
	public static int i= 0;
	/**
	 * Side of the current question, "L" or "R"; it is null until the first draw, which is why the
	 * answer buttons check the prompt text before reading it.
	 */
	public static String strLR;
	/**
	 * Copy of the result label's text; it equals "..." only between drawing a question and the
	 * first answer to it.
	 */
	public static String feedback;
	public static int score= 0;
	
	
	public static Shell createShell(Display display, String title, int width, int height, boolean resizable , int ncolumns) {
			Shell shell = null;
			if( resizable) {
				// Resizable shells get minimise, maximise and resize trim; the other case gets
				// only a title bar.
				shell= new Shell(display, SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE);
			}else{
				shell= new Shell(display, SWT.TITLE);
			}
	 
			title="サイド7  科目貸借";
			shell.setText(title);
			shell.setSize(width, height);
			return shell;
	}
	
	public static void main (String[] args) {
		
		final String entries[] = {
				// 番号、科目名、残高がプラスになる側（L: 借方、R: 貸方）
				"71\t備品売却損\tL",
				"97\t有価証券評価益\tR",
				"59\t未払費用\tR",
				"21\t支払地代\tL",
				"76\t手形借入金\tR",
				"34\t売買目的有価証券\tL",
				"62\t未収収益\tL",
				"17\t貸付金\tL",
				"81\t手形売却損\tL",
				"24\t繰越商品\tL",
				"14\t小口現金\tL",
				"24\t商品券\tR",
				"23\t受取家賃\tR",
				"38\t貸倒引当金\tR",
				"99\t買掛金\tR",
				"13\t貸倒引当金戻入\tR",
				"29\t仕入\tL",
				"33\t保険料\tL",
				"99\t雑費\tL",
				"54\t雑損\tL",
				"40\t当座\tL",
				"8\t借入金\tR",
				"82\t受取手数料\tR",
				"41\t当座預金\tL",
				"9\t売上原価\tL",
				"2\t備品\tL",
				"95\t機械\tL",
				"40\t支払手付金\tL",
				"52\t租税公課\tL",
				"65\t有価証券\tL",
				"53\t旅費\tL",
				"65\t貸倒損失\tL",
				"78\t預り金\tR",
				"82\t福利厚生費\tL",
				"75\t消耗品\tL",
				"57\t法定福利費\tL",
				"47\t発送費\tL",
				"54\t現金\tL",
				"59\t交通費\tL",
				"77\t消耗品費\tL",
				"6\t交際費\tL",
				"81\t現金過不足\tL",
				"23\t前払費用\tL",
				"38\t当座借越\tR",
				"42\t資本金\tR",
				"37\t広告費\tL",
				"59\t支払利息割引料\tL",
				"3\t減価償却累計額\tR",
				"47\t有価証券利息\tR",
				"47\t賃借料\tL",
				"58\t売上\tR",
				"23\t水道光熱費\tL",
				"71\t備品売却益\tR",
				"64\t減価償却費\tL",
				"64\t他店商品券\tL",
				"35\t支払家賃\tL",
				"67\t車両運搬具（車両）\tL",
				"10\t雑益\tR",
				"84\t有価証券売却損\tL",
				"29\t仮払金\tL",
				"88\t手形貸付金\tL",
				"79\t前受収益\tR",
				"66\t受取手付金\tR",
				"95\t修繕費\tL",
				"83\t売掛金\tL",
				"24\t商品\tL",
				"45\t未収金\tL",
				"53\t受取地代\tR",
				"1\t償却債権取立益\tR",
				"94\t銀行預金\tL",
				"40\t引出金\tL",
				"27\t未払金\tR",
				"34\t仮受金\tR",
				"26\t有価証券売却益\tR",
				"50\t受取手形\tL",
				"25\t固定資産売却損\tL",
				"77\t前受金\tR",
				"100\t通信費\tL",
				"65\t受取利息\tR",
				"46\t支払手形\tR",
				"5\t建物\tL",
				"48\t前払金\tL",
				"94\t有価証券評価損\tL",
				"80\t給料\tL",
				"55\t貸倒引当金繰入\tL",
				"38\t受取配当金\tR",
				"44\t立替金\tL",
				"65\t土地\tL",
				"30\t固定資産売却益\tR",
		};
		
		// Sized to match the entries; slots past the end of the file stay null.
		String[] kamokArray = new String[entries.length];
		
		// A missing or unreadable file only prints the exception; the quiz still starts, since the
		// questions come from entries.
		try {
			File file = new File("./about_files/mpl-v11.txt");
			BufferedReader br = new BufferedReader( new FileReader(file));
			String line = null;
			int index = 0;
			while(index < kamokArray.length && (line = br.readLine()) != null) {
		      kamokArray[index] = line;
		      index ++;
		    }
			br.close();
		}catch(FileNotFoundException e) {
			System.out.println(e);
		}catch(IOException e) {
			System.out.println(e);
		}
		
		Display display = Display.getDefault();
		Shell shell = new Shell();
		shell.setSize(450, 300);
		shell.setText("サイド7  科目貸借 http://quiz-site.example/");
		
		Label label = new Label(shell, SWT.NONE);
		label.setBounds(10, 22, 380, 18);
		label.setText("以下の勘定科目の残高がプラスになる方を選びなさい");
		
		Label label_1 = new Label(shell, SWT.NONE);
		label_1.setBounds(10, 59, 61, 18);
		label_1.setText("科目名");
		
		Label lblNewLabel = new Label(shell, SWT.NONE);
		lblNewLabel.setBounds(143, 59, 161, 18);
		lblNewLabel.setText("次の問題へをクリック");

		Label label_2 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_2.setBounds(68, 83, 277, 2);
		
		Label label_3 = new Label(shell, SWT.SEPARATOR | SWT.VERTICAL);
		label_3.setBounds(202, 85, 2, 64);
		
		Button btnNext = new Button(shell, SWT.NONE);
		
		final Random rnd = new Random();

		
		btnNext.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				 // Questions run while i goes from 0 to 19. The remaining count is taken before
				 // i++, so the first click shows 20 and the twentieth shows 1.
				 if (i < 20){
					label.setText("...");
					feedback = label.getText();
					// Draws with replacement, so the same account can come up more than once in a
					// round.
					int ran = rnd.nextInt(entries.length);
					// Field 1 is the account name shown to the user and field 2 is the side; field
					// 0 is not read here.
					String strAry[] = entries[ran].split("\t");
					lblNewLabel.setText(strAry[1]);
					strLR = strAry[2];
					
					remainingText.setText(Integer.toString(20 - i));
	                
					new bookkeeper().exeClass(ran, entries);
				}else {
					
					MessageBox mesBox = new MessageBox(shell , SWT.OK);
					// A perfect round needs each of the 20 questions answered correctly on its
					// first click, because only a first answer can score.
					if (score==20) {
						mesBox.setMessage("さらにできるようになったな・・!");
					}else {
						mesBox.setMessage("うかつなやつめ!!\r\n(一問でも間違えてはならん)");
					}
					mesBox.open();
				}
				 
				 i++;

				}
		});
		
		Button btnKari = new Button(shell, SWT.NONE);
		btnKari.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {	
				// The prompt text is still showing only before the first draw or after a restart,
				// meaning no question is live yet.
				if(lblNewLabel.getText().equals("次の問題へをクリック")) {
					MessageBox mesBox = new MessageBox(shell , SWT.OK);
					mesBox.setMessage("「次の問題へ」をクリックしてください");
					mesBox.open();
				}else {
					if (strLR.equals("L")) {
						// Any answer changes feedback from "...", so a second click after a wrong answer
						// or a repeated correct click adds nothing.
						if (feedback.equals("...")) {
							score++;
						}
				        label.setText("よし、いいぞ");
				        feedback = label.getText();
				        label.setForeground(display.getSystemColor(SWT.COLOR_RED));
				        // The score box is refreshed only on a correct answer; a wrong answer
				        // leaves score and the box unchanged.
				        scoreText.setText(Integer.toString(score));
				       }else {
				      		label.setText("なにやってんの!");
				      		feedback = label.getText();
				      		label.setForeground(display.getSystemColor(SWT.COLOR_DARK_BLUE));
				                  }
				}
			}
		});
		
		
		btnKari.setBounds(78, 91, 111, 44);
		btnKari.setText("借方");
		
		Button btnKashi = new Button(shell, SWT.NONE);
		btnKashi.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if(lblNewLabel.getText().equals("次の問題へをクリック")) {
					MessageBox mesBox = new MessageBox(shell , SWT.OK);
					mesBox.setMessage("「次の問題へ」をクリックしてください");
					mesBox.open();
				}else {
					// Mirrors the debit handler with the side flipped, so a correct credit answer
					// is "R".
					if (strLR.equals("R")) {
						if (feedback.equals("...")) {
							score++;
						}
						label.setText("よし、いいぞ");
						feedback = label.getText();
						label.setForeground(display.getSystemColor(SWT.COLOR_RED));
						scoreText.setText(Integer.toString(score));
					} else {
						label.setText("なにやってんの!");
						feedback = label.getText();
						label.setForeground(display.getSystemColor(SWT.COLOR_DARK_BLUE));
					}
				}
				
			}
		});
		btnKashi.setBounds(220, 91, 111, 44);
		btnKashi.setText("貸方");
		
		
		btnNext.setBounds(98, 169, 208, 28);
		btnNext.setText("次の問題へ");
		
		scoreText = new Text(shell, SWT.BORDER);
		scoreText.setBounds(52, 228, 72, 24);
		
		remainingText = new Text(shell, SWT.BORDER);
		remainingText.setBounds(222, 228, 72, 24);
		remainingText.setText("20");
		
		Label label_4 = new Label(shell, SWT.NONE);
		label_4.setBounds(130, 231, 41, 18);
		label_4.setText("点/20");
		
		Label label_5 = new Label(shell, SWT.NONE);
		label_5.setBounds(192, 231, 24, 18);
		label_5.setText("残り");
		
		Label label_6 = new Label(shell, SWT.NONE);
		label_6.setText("問");
		label_6.setBounds(307, 231, 24, 18);
		
		Button btnReturn = new Button(shell, SWT.NONE);
		btnReturn.setBounds(357, 231, 70, 28);
		btnReturn.setText("続けてやる");
		btnReturn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				 lblNewLabel.setText("次の問題へをクリック");
				 remainingText.setText("20");
                 // Clears the score box; it stays blank until the next correct answer writes the
                 // new score.
                 scoreText.setText("");
                 // Resetting i and score starts a new round. The restored prompt keeps the answer
                 // buttons refusing input until the next question is drawn.
                 i = 0;
                 score = 0;
			}
		});
		
		
		
		
		shell.open();
		shell.layout();
		
		// Standard SWT loop: it dispatches pending events, sleeps when there are none, and returns
		// once the window is closed, which ends main.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	
		
	}
	
	
	int exeClass (int index, String[] kamokArray){
		return index;
	}
	
	
	
}
