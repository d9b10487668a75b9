/*
 * Shows help pages in a non-modal dialog with home, back and forward buttons and a button that
 * closes it, and keeps a list of visited URLs for navigation. openPage records the home URL and
 * loads it. Clicked links and the home button go through loadPage, which appends to the history,
 * while back and forward move an index through that history and redisplay without changing it. The
 * panel and editor are built once and reused. showDialog builds a new dialog each time, and
 * closeDialog disposes it after saving its bounds so the next dialog reopens at the same place and
 * size.
 */
package net.zenderen.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Simple browser that displays the pages
    of the in-context help system.  */
public class HelpBrowser implements ActionListener, HyperlinkListener {

   private JDialog dialog;
   private JPanel panel = new JPanel();
   private ToolBar toolbar = new ToolBar();
   
   private ActionButton homeButton = new ActionButton();
   private ActionButton backButton = new ActionButton();
   private ActionButton forwardButton = new ActionButton();
   private ActionButton stopButton = new ActionButton();
   
   private boolean dialogOpen;
   private Rectangle dialogBounds;
   
   private JEditorPane editorPane;
   /**
    * Holds the visited URLs in order; historyIndex points at the page shown and is -1 while the
    * list is empty.
    */
   private ArrayList history = new ArrayList(20);
   private int historyIndex = -1;
   private URL homeUrl;

   public HelpBrowser() {

      homeButton.setIcon(SystemResource.loadImageIcon("img/helphome6.gif"));
      backButton.setIcon(SystemResource.loadImageIcon("img/helpback.gif"));
      forwardButton.setIcon(SystemResource.loadImageIcon("img/helpforward.gif"));
      stopButton.setIcon(SystemResource.loadImageIcon("img/helpstop.gif"));
      
      toolbar.addComponent(homeButton);
      toolbar.addSpacer(10);
      toolbar.addComponent(backButton);
      toolbar.addComponent(forwardButton);
      toolbar.addSpacer(10);
      toolbar.addComponent(stopButton);
      
      backButton.setEnabled(false);
      forwardButton.setEnabled(false);
      
      editorPane = new JEditorPane();
      JScrollPane scrollPane = new JScrollPane(
          ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setViewportView(editorPane);
      scrollPane.setBorder(new ThemeBevelBorder(false, 1));
      
      panel.setLayout(new BorderLayout());
      panel.add("North", toolbar);
      panel.add("Center", scrollPane);
      
      editorPane.setEditable(false);
      editorPane.addHyperlinkListener(this);
      homeButton.addActionListener(this);
      backButton.addActionListener(this);
      forwardButton.addActionListener(this);
      stopButton.addActionListener(this);
   }
   
   public void openPage(URL helpContent) {
      homeUrl = helpContent;
      loadPage(helpContent);
   }
   
   public Rectangle getDialogBounds() {
      return dialogBounds;
   }
   
   public void setDialogBounds(Rectangle dialogBounds) {
      // A null argument is ignored, which keeps the bounds saved by the last close.
      if(dialogBounds != null)
         this.dialogBounds = dialogBounds;
   }
   
   public void actionPerformed(ActionEvent ae) {
      
      Object button = ae.getSource();
      
      if(button == homeButton) {
         loadPage(homeUrl);
      }
      else if(button == backButton) {
         goBack();
      }
      else if(button == forwardButton) {
         goForward();
      }
      else if(button == stopButton) {
         // This button closes the dialog rather than stopping a page load.
         closeDialog();
      }
   }
   
   public void showDialog(Component parent, String title) {
      
      dialogOpen = true;
      dialog = DialogUtils.createDialog(parent, title, false);

      // escape key
      KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      
      ActionListener al = new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
           closeDialog();
         }
      };
      // Escape also goes through closeDialog, so the bounds are saved just as with the close
      // button.
      dialog.getRootPane().registerKeyboardAction(al, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

      JPanel dp = (JPanel)dialog.getContentPane();
      dp.setLayout(new BorderLayout());
      dp.add("Center", panel);
      
      dialog.invalidate();
      dialog.pack();
      
      // The window's close box does nothing by itself; WindowCloseListener turns it into
      // closeDialog so the bounds are saved.
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      dialog.addWindowListener(new WindowCloseListener(this));

      // Passes the bounds saved by the previous closeDialog, which are null on the first show.
      DialogUtils.positionWindowSized(null, dialog, dialogBounds, new Dimension(200, 300));
      dialog.show();
   }
   
   private void goBack() {
      // At index 0 there is no earlier page, so the call does nothing.
      if(historyIndex > 0) {
         historyIndex -= 1;
         URL url = (URL)history.get(historyIndex);
         forwardButton.setEnabled(true);
         // Reaching the first entry disables back. For example, history [A,B,C] at index 2 goes to
         // B at 1, then to A at 0 with back disabled and forward enabled.
         if(historyIndex == 0) {
            backButton.setEnabled(false);
         }
         // Uses displayPage rather than loadPage, so going back neither adds to nor cuts the
         // history.
         displayPage(url);
      }
   }
   
   private void goForward() {
      if(historyIndex < history.size() - 1) {
         historyIndex += 1;
         displayPage((URL)history.get(historyIndex));
         backButton.setEnabled(true);
      }
      
      // This is checked even when no move happened, so forward is disabled whenever the index sits
      // on the last entry.
      if(historyIndex == history.size() - 1) {
         forwardButton.setEnabled(false);
      }
   }
   
   private void addToHistory(URL url) {
   
      // Reloading the current page, for example pressing home while on it, leaves the history
      // unchanged.
      if(history.size() > 0 && url.equals(history.get(historyIndex))) {
         return;
      }
      // Loading a new page after going back drops the forward entries: [A,B,C] at index 1 plus D
      // becomes [A,B,D] at index 2.
      while(historyIndex < history.size() - 1) {
         history.remove(history.size() - 1);
      }
      history.add(url);
      historyIndex = history.size() - 1;
      forwardButton.setEnabled(false);
      if(history.size() > 1) {
         backButton.setEnabled(true);
      }
   }
   
   public boolean isDialogOpen() {
      return dialogOpen;
   }
   
   final void closeDialog() {
      // Requires an open dialog. The bounds are saved before dispose so the next showDialog can
      // restore the position and size.
      dialogBounds = dialog.getBounds();
      dialog.setVisible(false);
      dialog.dispose();
      dialog = null;
      dialogOpen = false;
   }

   public void hyperlinkUpdate(HyperlinkEvent e) {
      // Only activation (a click) navigates; hover enter and exit events are ignored.
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
         loadPage(e.getURL());
      }
   }
   
   private URL toFileUrl(String filename) {
      try {
         File file = new File(filename);
         return file.toURL();
      }
      catch(Exception e) {
         System.out.println("error loading page " + e.getMessage());
         return null;
      }
   }
   
   private void loadPage(URL url) {
      // A null URL, such as home before openPage has been called, is ignored.
      if(url == null)
         return;
      try {
         editorPane.setPage(url);
         // The URL is recorded only after setPage succeeds, so a page that fails to load never
         // enters the history.
         addToHistory(url);
      }
      catch (IOException e) {
         System.out.println("error loading page " + e.getMessage());
      }
   }
   
   private void displayPage(URL url) {
      try {
         editorPane.setPage(url);
      }
      catch (IOException e) {
         System.out.println("error loading page " + e.getMessage());
      }
   }
}
