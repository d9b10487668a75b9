package net.zenderen.components;

import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * A label that drops layout and repaint requests and fires only the "text" property change.
 */
public class QuietLabel extends JLabel {
    public void validate() {
        //-- validation is suppressed.
    }
    public void revalidate() {
        //-- revalidation is suppressed so the parent is not laid out again.
    }
  /**
   * Component.repaint() with no arguments also comes through this overload, so the label repaints
   * only when its container paints.
   */
  public void repaint(long time, int x, int y, int width, int height) {
    //-- partial repaints are suppressed.
  }
  public void repaint(Rectangle r) {
    //-- see repaint(long,int,int,int,int)
  }
/**
 * This method is overridden to establish which properties may trigger a propertyChange event
 * to be fired.
 * @param    propertyName  a  String containing the property's identifier.
 * @param    oldValue the value of the property prior to the property change
 * @param    newValue the value of the property after the property change
 */
  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    // This is a reference comparison. It matches the literal "text" that JLabel.setText passes,
    // but drops an equal string built at runtime.
    if (propertyName == "text") {
      super.firePropertyChange(propertyName, oldValue, newValue);
    }

    //-- all other properties fail to fire an event.
  }
  /**
   * Every primitive-valued property change is dropped, including boolean ones.
   */
  public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
    //-- do nothing.
  }
  public void firePropertyChange(String propertyName, char oldValue, char newValue) {
    //-- do nothing.
  }
  public void firePropertyChange(String propertyName, short oldValue, short newValue) {
    //-- do nothing.
  }
  public void firePropertyChange(String propertyName, int oldValue, int newValue) {
    //-- do nothing.
  }
  public void firePropertyChange(String propertyName, long oldValue, long newValue) {
    //-- do nothing.
  }
  public void firePropertyChange(String propertyName, float oldValue, float newValue) {
    //-- do nothing.
  }
  public void firePropertyChange(String propertyName, double oldValue, double newValue) {
    //-- do nothing.
  }
  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    //-- do nothing.
  }
} // end of QuietLabel
