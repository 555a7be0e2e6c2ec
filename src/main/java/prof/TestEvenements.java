/*
 * Launches the game by building the Evenements window, whose title tells the player to click
 * start, and showing it.
 */
package prof;

public class TestEvenements {

	public static void main(String[] args) {
		Evenements evenements=new Evenements("Clic sur start pour commencer");
		evenements.setVisible(true);
	}

}
