/*
 * Drives the Swing game window opened by TestEvenements.main with JUnit, finding its controls by
 * their position in the content pane. Each test gets a fresh window from lancer, and fermer
 * disposes it. Rounds flow through the helpers: envoyer types a copy and posts Enter, then
 * resultat polls for the message dialog, reads its text, closes it and waits until Start is
 * enabled again. Changes to controls go through invokeAndWait, so the assertions after them see
 * the state once the event thread has handled them.
 */
package prof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Plays the game in the window that TestEvenements.main opens; needs a display (Xvfb). */
public class EvenementsTest {

	private JFrame fenetre;
	private JSlider sliderVitesse;
	private JSpinner spinnerLongueur;
	private JProgressBar progressBar;
	private JLabel labelSource;
	private JTextField fieldCopie;
	private JButton buttonStart;

	@Before
	public void lancer() throws Exception {
		// invokeAndWait makes the window exist before the frame search. Frames disposed by earlier
		// tests stay in getFrames but are not showing, so only the new window is kept.
		SwingUtilities.invokeAndWait(() -> TestEvenements.main(null));
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing()) {
				fenetre = (JFrame) f;
			}
		}
		// Each row is a label then its control.
		Component[] c = fenetre.getContentPane().getComponents();
		// A change in the layout order makes these casts throw ClassCastException.
		sliderVitesse = (JSlider) c[1];
		spinnerLongueur = (JSpinner) c[3];
		progressBar = (JProgressBar) c[5];
		labelSource = (JLabel) c[7];
		fieldCopie = (JTextField) c[9];
		buttonStart = (JButton) c[11];
	}

	@After
	public void fermer() throws Exception {
		SwingUtilities.invokeAndWait(fenetre::dispose);
	}

	@Test
	public void lancementOuvreLaFenetreAuRepos() throws Exception {
		assertEquals("Clic sur start pour commencer", fenetre.getTitle());
		assertEquals(1, sliderVitesse.getMinimum());
		assertEquals(10, sliderVitesse.getMaximum());
		assertEquals(1, sliderVitesse.getValue());
		SpinnerNumberModel longueur = (SpinnerNumberModel) spinnerLongueur.getModel();
		assertEquals(4, longueur.getMinimum());
		assertEquals(20, longueur.getMaximum());
		assertEquals(4, longueur.getValue());
		assertTrue(buttonStart.getIcon().getIconWidth() > 0);
		assertAuRepos();
		// Enter before Start judges nothing.
		SwingUtilities.invokeLater(fieldCopie::postActionEvent);
		// The empty task is queued behind the Enter event, so when it returns the Enter handler
		// has already run.
		SwingUtilities.invokeAndWait(() -> {});
		assertNull(dialogue());
	}

	@Test
	public void startAfficheLesLettresEtLanceLeTemps() throws Exception {
		SwingUtilities.invokeAndWait(() -> spinnerLongueur.setValue(20));
		SwingUtilities.invokeAndWait(buttonStart::doClick);
		assertTrue(labelSource.getText().matches("[A-Z]{20}"));
		assertTrue(fieldCopie.isEditable());
		assertFalse(buttonStart.isEnabled());
		// Polls until the bar first moves off 0, and then expects that first step to be exactly 1.
		attendre(() -> progressBar.getValue() > 0);
		assertEquals(1, progressBar.getValue());
		envoyer(labelSource.getText());
	}

	@Test
	public void entreeJugeLaCopieEtRemetAZero() throws Exception {
		SwingUtilities.invokeAndWait(buttonStart::doClick);
		assertEquals("Gagné", envoyer(labelSource.getText()));
		assertAuRepos();
		SwingUtilities.invokeAndWait(buttonStart::doClick);
		// The source letters match [A-Z], so a lowercase copy never equals it and must be judged a
		// loss.
		assertEquals("Perdu", envoyer(labelSource.getText().toLowerCase()));
		assertAuRepos();
	}

	@Test
	public void tempsEcouleAffichePerdu() throws Exception {
		boolean[] horsDuFil = {false};
		SwingUtilities.invokeAndWait(() -> sliderVitesse.setValue(10));
		// The flag is OR-accumulated, so a single change made off the event thread keeps it true.
		// The array lets the lambda write it.
		progressBar.addChangeListener(e -> horsDuFil[0] |= !SwingUtilities.isEventDispatchThread());
		// Each reset builds a fresh worker, so the next round runs out of time as well.
		for (int manche = 0; manche < 2; manche++) {
			SwingUtilities.invokeAndWait(buttonStart::doClick);
			assertEquals("Perdu", resultat());
			assertAuRepos();
		}
		assertFalse("barre modifiée hors du fil Swing", horsDuFil[0]);
	}

	private void assertAuRepos() {
		assertEquals(0, progressBar.getValue());
		assertEquals("", labelSource.getText() + fieldCopie.getText());
		assertFalse(fieldCopie.isEditable());
		assertTrue(buttonStart.isEnabled());
	}

	/** Types the copy and presses Enter. */
	private String envoyer(String copie) throws Exception {
		SwingUtilities.invokeAndWait(() -> fieldCopie.setText(copie));
		// invokeLater is used because, if the handler opens a modal dialog, invokeAndWait would
		// not return until that dialog closed.
		SwingUtilities.invokeLater(fieldCopie::postActionEvent);
		return resultat();
	}

	/** Reads the message shown, closes it as OK does and waits for the reset. */
	private String resultat() throws Exception {
		Window[] dialogue = new Window[1];
		// The one-element array carries the found window out of the polling lambda.
		attendre(() -> (dialogue[0] = dialogue()) != null);
		// Expects the JOptionPane to be the first child of the dialog's content pane.
		Object message = ((JOptionPane) ((JDialog) dialogue[0]).getContentPane().getComponent(0)).getMessage();
		SwingUtilities.invokeAndWait(dialogue[0]::dispose);
		// Start becoming enabled again is taken as the sign that the reset after the dialog has
		// finished.
		attendre(buttonStart::isEnabled);
		return (String) message;
	}

	/** The message dialog showing over the window, or null. */
	private Window dialogue() {
		// Disposed dialogs stay owned but stop showing, so earlier results are filtered out.
		return Arrays.stream(fenetre.getOwnedWindows()).filter(Window::isShowing).findAny().orElse(null);
	}

	private void attendre(BooleanSupplier condition) throws Exception {
		// Checks the condition every 20 ms for up to 5000 ms. fail throws, which ends the loop.
		for (long fin = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > fin) {
				fail("délai dépassé");
			}
		}
	}
}
