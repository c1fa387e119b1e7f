/*
 * Transparent toolbar with home, back and forward buttons, each passing its click to the
 * BrowserPanel given to the constructor. Labels and mnemonics come from the package's resource
 * bundle, and icons come from VenusIcon by name.
 */
package ble.start.gui;

import ble.support.gui.VenusIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class BrowserButtonPanel extends JPanel {

    private final BrowserPanel browserPanel;
    
    public BrowserButtonPanel(BrowserPanel browserPanel) {
        // The buttons are built before browserPanel is assigned; this order works because the
        // listeners read the field only when clicked, after construction has finished.
        initComponents();
        this.browserPanel = browserPanel;              
    }

    private void initComponents() {

        homeButton = new JButton();
        backButton = new JButton();
        forwardButton = new JButton();

        // A non-opaque panel lets the parent's background show behind the buttons.
        setOpaque(false);        

        homeButton.setIcon(VenusIcon.getIcon("house")); 
        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic marker
        // and strips it from the visible label.
        Mnemonics.setLocalizedText(homeButton, NbBundle.getMessage(BrowserButtonPanel.class, "BrowserButtonPanel.homeButton.text")); // NOI18N
        homeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                homeButtonActionPerformed(evt);
            }
        });
        add(homeButton);

        backButton.setIcon(VenusIcon.getIcon("arrow_left")); 
        Mnemonics.setLocalizedText(backButton, NbBundle.getMessage(BrowserButtonPanel.class, "BrowserButtonPanel.backButton.text")); // NOI18N
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });
        add(backButton);
                
        forwardButton.setIcon(VenusIcon.getIcon("arrow_right")); 
        Mnemonics.setLocalizedText(forwardButton, NbBundle.getMessage(BrowserButtonPanel.class, "BrowserButtonPanel.forwardButton.text")); // NOI18N
        forwardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                forwardButtonActionPerformed(evt);
            }
        });
        add(forwardButton);
    }

    private void homeButtonActionPerformed(ActionEvent evt) {
        browserPanel.home();
    }

    /**
     * The check for whether an earlier or later history entry exists is done inside BrowserPanel,
     * so a click with no history does nothing.
     */
    private void backButtonActionPerformed(ActionEvent evt) {
        browserPanel.back();
    }

    private void forwardButtonActionPerformed(ActionEvent evt) {
        browserPanel.forward();
    }

    /**
     * These fields are assigned only in initComponents, which the constructor calls first.
     */
    private JButton backButton;
    private JButton forwardButton;
    private JButton homeButton;
}
