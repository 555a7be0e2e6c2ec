package prof;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class Evenements extends JFrame {

	private JSpinner spinnerLongueur;
	private JButton buttonStart;
	private JProgressBar progressBar;
	private JLabel labelSource;
	private JTextField fieldCopie;
	private JSlider sliderVitesse;
	
	
	
	public Evenements(String titre) {
		super(titre);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Six rows of label and component pairs, filled in the order added below.
		this.setLayout(new GridLayout(6, 2));
		
		spinnerLongueur=new JSpinner(new SpinnerNumberModel(4, 4, 20, 1));
		URL url=this.getClass().getClassLoader().getResource("ressources/play.jpg");
		ImageIcon icon=new ImageIcon(url);
		buttonStart = new JButton(icon);
		progressBar=new JProgressBar();
		labelSource=new JLabel();
		fieldCopie=new JTextField(20);
		sliderVitesse=new JSlider(1,10,1);
		this.init();
		
		
		buttonStart.addActionListener(new MonActionListener());
		fieldCopie.addActionListener(new MonActionListener());
		
		
		
		this.add(new JLabel("Vitesse"));
		
		this.add(sliderVitesse);
		this.add(new JLabel("Longueur"));
		this.add(spinnerLongueur);
		this.add(new JLabel("Temps restant"));
		this.add(progressBar);
		this.add(new JLabel("Source"));
		this.add(labelSource);
		this.add(new JLabel("copie"));
		this.add(fieldCopie);
		this.add(new JLabel());
		this.add(buttonStart);
		this.pack();
		
	}
	
	private void init() {
		progressBar.setValue(0);
		labelSource.setText("");
		fieldCopie.setText("");
		fieldCopie.setEditable(false);
		buttonStart.setEnabled(true);
		
		// A SwingWorker runs only once, so each reset builds a fresh one for the next Start.
		passeLeTemps=new PasseLeTemps();
	}
	
	/**
	 * <p>Description:Methode permettant la génération de 
	 * lettre de A à Z
	 * de manière aléatoire
	 * </p>
	 * 
	 * 
	 * @param longueur la longueur de la chaine à générer
	 * @return res-La chaine générée de lettre
	 * 
	 */
	private String generation(int longueur) {
		String res="";
		
		for (int i = 0; i < longueur; i++) {
			// Math.random() stays below 1, so the offset is 0 to 25, giving 'A' to 'Z'.
			res+=((char)('A'+(int)(Math.random()*26)));
		}
		
		return res;
	}
	
	private PasseLeTemps passeLeTemps;
	
	private class PasseLeTemps extends SwingWorker<Void, Void>{

		@Override
		protected Void doInBackground() throws Exception {
			
			// The bar gains the speed value each step, so speed 1 needs 100 steps (about 90
			// seconds).
			while(progressBar.getValue()<100&&!this.isCancelled()) {
			// The pause shrinks as speed rises: speed 1 waits 900 ms per step, speed 10 does not
			// wait.
			Thread.sleep((10-sliderVitesse.getValue())*100);
			// The step is taken on the event thread, and not once a cancel has led to the reset.
			SwingUtilities.invokeAndWait(() -> {
				if (!this.isCancelled()) {
					progressBar.setValue(progressBar.getValue()+sliderVitesse.getValue());
				}
			});
			}
			return null;
		}

		@Override
		protected void done() {
			super.done();
			// A cancel from the listener has already shown the result, so only running out of time
			// shows the loss here.
			if (!this.isCancelled()) {
				JOptionPane.showMessageDialog(Evenements.this, "Perdu");
				init();
			}
		}
		
	}
	
	private class MonActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// One listener serves both sources; anything other than the button is Enter in the
			// copy field, judged only during a round whose time is not out yet (else done() shows
			// the loss).
			if (e.getSource() == buttonStart) {
				Integer longueur=(Integer)spinnerLongueur.getValue();
				String source=generation(longueur);

				labelSource.setText(source);
				
				
				fieldCopie.setEditable(true);
				
				buttonStart.setEnabled(false);
					
				
				passeLeTemps.execute();
			}else if (fieldCopie.isEditable() && passeLeTemps.cancel(true)) {
				//Gagner ou perdu !
				if (fieldCopie.getText().equals(labelSource.getText())) {
					JOptionPane.showMessageDialog(Evenements.this, "Gagné");
				} else {
					
					JOptionPane.showMessageDialog(Evenements.this, "Perdu");
				}
				init();
			}
			
		}
		
	}
	
	
}
