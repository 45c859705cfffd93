/*
 * Builds a two-pane panel where items are chosen from a pick list on the left and collected, in
 * order, in a build list on the right, with a column of Add, Remove, Remove All, Move Up and Move
 * Down buttons between them. Adding an item marks the pick entry with the same text, and removing
 * it clears that mark. updateButtonStates works out from both selections which actions are
 * enabled. Items can be dragged from either list but dropped only on the build list, where
 * ListTransfer inserts, appends or reorders them. Build-list edits set a modified flag, and a
 * MODIFIED property change fires only when that flag flips.
 */
package com.ixvodex.fmteditor.fmtwidgets;

import com.ixvodex.fmteditor.MsgLog;
import com.ixvodex.std.QDUtil;
import com.ixvodex.widgets.QDButton;
import com.ixvodex.widgets.QDList;
import com.ixvodex.widgets.QDListItem;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDStdUI;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ListBuilder extends QDPanel
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Property name that setModified fires with the old and new flag, so listeners learn when the
   * build list becomes dirty or is marked clean.
   */
  public static final String MODIFIED = "qd_modified";
  
  protected QDList    m_pickList;  
  protected QDList    m_buildList;
  private   JLabel    m_pickLabel;
  private   JLabel    m_buildLabel;
  private   QDPanel   m_cmdPanel;
  /**
   * Next free GridBag row for addCmdComponent; each call takes this row and advances it, so
   * command components stack top to bottom in the order they are added.
   */
  private   int       m_ypos      = 0;
  private   Action    m_addAction;
  private   Action    m_removeAction;
  private   Action    m_clearAction;
  private   Action    m_upAction;
  private   Action    m_downAction;
  /**
   * Dirty flag for the build list, changed only through setModified so that each flip fires
   * MODIFIED.
   */
  private   boolean   m_modified  = false;
  
  public ListBuilder()
  {
    initComponents();
  }

  public void setPickTitle(String title)
  {
    m_pickLabel.setText(title);
  }

  public void setBuildTitle(String title)
  {
    m_buildLabel.setText(title);
  }
  
  private void initComponents()
  {
    setLayout(new BorderLayout());
    QDPanel listPanel     = new QDPanel(new BorderLayout());
    // 
    // PickList
    //
    QDPanel pickPanel     = new QDPanel(new BorderLayout());
    m_pickList = new QDList();
    m_pickList.setFont(new Font("Serif", Font.BOLD, 12));
    m_pickList.setSingleSelect();
    m_pickList.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent arg0)
      {
        updateButtonStates();
      }
    });
    JScrollPane pickScroll = new JScrollPane(m_pickList);
    pickPanel.add(pickScroll, BorderLayout.CENTER);
    // With drops refused and only COPY offered, the pick list acts purely as a drag source, and
    // dragging from it never removes a pick entry.
    m_pickList.setTransferHandler(new ListTransfer(false));
    m_pickList.setDragEnabled(true);
    m_pickList.setName("PickList");
    m_pickList.useSmallItems(true);
    m_pickLabel = new JLabel("Pick List");
    m_pickLabel.setFont(new Font("Serif", Font.BOLD, 16));
    m_pickLabel.setForeground(QDStdUI.getActionForeground());
    m_pickLabel.setBackground(QDStdUI.getButtonDark());
    m_pickLabel.setOpaque(true);
    m_pickLabel.setHorizontalAlignment(JLabel.CENTER);
    pickPanel.add(m_pickLabel, BorderLayout.NORTH);
    // 
    // Add to the outter list panel
    listPanel.add(pickPanel, BorderLayout.CENTER);
    // 
    // Command Panel
    //
    GridBagLayout layout = new GridBagLayout();
    m_cmdPanel           = new QDPanel(layout);
    m_cmdPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
    listPanel.add(m_cmdPanel, BorderLayout.EAST);
    // Runs after m_cmdPanel exists, because addCmdComponent reads its layout; it also creates the
    // actions that updateButtonStates toggles.
    addCommands();
    // 
    // Build List
    //
    QDPanel buildPanel   = new QDPanel(new BorderLayout());
    m_buildList          = new QDList();
    m_buildList.setFont(new Font("Serif", Font.BOLD, 12));
    m_buildList.setSingleSelect();
    m_buildList.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent arg0)
      {
        updateButtonStates();
      }
    });    
    // The build list both accepts drops and offers MOVE, which lets it take items from the pick
    // list and also reorder its own rows by dragging.
    m_buildList.setTransferHandler(new ListTransfer(true));
    m_buildList.setDragEnabled(true);
    m_buildList.setName("BuildList");
    m_buildList.useSmallItems(true);
    m_buildList.addKeyListener(new KeyListener() {
      @Override
      public void keyPressed(KeyEvent e){}
      @Override
      public void keyReleased(KeyEvent e)
      {
        // Delete works only while the Remove action is enabled, so it follows the button's rule
        // and leaves a marked item or an empty selection alone.
        if(e.getKeyCode() == KeyEvent.VK_DELETE && m_removeAction.isEnabled()) {
          removeSelectedBuildItem();
        }
      }
      @Override
      public void keyTyped(KeyEvent e){}      
    });
    // 
    // Add to the outter panel
    JScrollPane buildScroll = new JScrollPane(m_buildList);
    buildPanel.add(buildScroll, BorderLayout.CENTER);
    m_buildLabel = new JLabel("Build List");
    m_buildLabel.setOpaque(true);
    m_buildLabel.setFont(new Font("Serif", Font.BOLD, 16));
    m_buildLabel.setForeground(QDStdUI.getActionForeground());
    m_buildLabel.setBackground(QDStdUI.getButtonDark());
    m_buildLabel.setHorizontalAlignment(JLabel.CENTER);
    buildPanel.add(m_buildLabel, BorderLayout.NORTH);
    //
    // SplitPane for left and right portions
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, listPanel, buildPanel);
    split.setForeground(QDStdUI.getActionForeground());
    split.setBackground(QDStdUI.getButtonDark());
    split.setDividerSize(3);
    // The divider can be reached and styled only under a Basic-derived split pane UI; any other UI
    // keeps its default divider.
    if(split.getUI() instanceof BasicSplitPaneUI) {
      BasicSplitPaneUI splitUI   = (BasicSplitPaneUI) split.getUI();
      BasicSplitPaneDivider bsplit = splitUI.getDivider();
      bsplit.setBorder(BorderFactory.createLineBorder(QDStdUI.getActionForeground(),1));
      bsplit.setBackground(QDStdUI.getButtonDark());
      bsplit.setForeground(QDStdUI.getButtonDark());
    }    
    add(split, BorderLayout.CENTER);
  }
  
  /**
   * Places the component in column 0 at the next free row, stretched to the column width with
   * 3-pixel gaps above and below; subclasses can call it to append controls below the five
   * standard buttons.
   */
  protected void addCmdComponent(JComponent comp)
  {
    GridBagLayout layout  = (GridBagLayout) m_cmdPanel.getLayout();
    GridBagConstraints gc = new GridBagConstraints();
    gc.anchor             = GridBagConstraints.NORTH;
    gc.fill               = GridBagConstraints.HORIZONTAL;
    gc.insets             = new Insets(3,0,3,0);
    gc.gridx              = 0;
    gc.gridy              = m_ypos++;
    layout.setConstraints(comp, gc);
    m_cmdPanel.add(comp);
  }
  
  private void addCommands()
  {
    m_addAction = new AddAction();
    QDButton addBtn = new QDButton(m_addAction);
    // Each action starts disabled because neither list has a selection yet, and updateButtonStates
    // enables it later.
    m_addAction.setEnabled(false);
    addCmdComponent(addBtn);
    
    m_removeAction = new RemoveAction();
    QDButton removeBtn = new QDButton(m_removeAction);
    m_removeAction.setEnabled(false);
    addCmdComponent(removeBtn);

    m_clearAction = new ClearAction();
    QDButton clearBtn = new QDButton(m_clearAction);
    m_clearAction.setEnabled(false);
    addCmdComponent(clearBtn);
    
    m_upAction = new UpAction();
    QDButton upBtn = new QDButton(m_upAction);
    m_upAction.setEnabled(false);
    addCmdComponent(upBtn);
    
    m_downAction = new DownAction();
    QDButton downBtn = new QDButton(m_downAction);
    m_downAction.setEnabled(false);
    addCmdComponent(downBtn);    
  }
    
  private void removeSelectedBuildItem()
  {
    // Does nothing when the build list has no selection.
    QDListItem buildItem = (QDListItem) m_buildList.getSelectedValue();
    if(buildItem == null) {
      return;
    }
    removeSelected(buildItem);
  }
  
  public void addBuildItem(QDListItem item)
  {
    addBuildItem(item, -1);
  }
  
  /**
   * Marks the pick entry whose text matches item.toString(), then appends when index is negative
   * or inserts at index otherwise. For example, index 2 in a 5-item list puts the item at position
   * 2 and shifts old items 2..4 to 3..5. For an append, selectIndex stays -1, so only an insert
   * asks the list to select the new item by position.
   */
  public void addBuildItem(QDListItem item, int index)
  {
    // Mark this entry in the PICK list
    QDListItem pickItem = (QDListItem) m_pickList.getItem(item.toString());
    if(pickItem != null) {
      pickItem.setMarked(true);
      m_pickList.repaint();
    }    
    // Add this entry to the BUILD list
    int selectIndex = -1;
    if(index < 0) {
      m_buildList.getData().addElement(item);
    }
    else {
      m_buildList.getData().insertElementAt(item, index);
      selectIndex = index;
    }
    m_buildList.setSelectedIndex(selectIndex);
    updateButtonStates();
    setModified(true);
  }
  
  public void markPick(String name, boolean flag)
  {
    // Does nothing if no pick entry has that name.
    QDListItem pickItem = (QDListItem) m_pickList.getItem(name);
    if(pickItem != null) {
      pickItem.setMarked(flag);
      m_pickList.repaint();
    }
  }
  
  public void unmarkAllPicks()
  {
    final int size = m_pickList.getData().size();
    for (int index = 0; index < size; ++index) {
      QDListItem item = (QDListItem) m_pickList.getData().getElementAt(index);
      item.setMarked(false);
    }
    m_pickList.repaint();
  }
  
  protected void addSelected(QDListItem selected)
  {
    // Builds a new item from the pick entry's text and icon, so the build list never holds the
    // pick list's own object.
    QDListItem fmtItem = new QDListItem(selected.getText(), selected.getIcon());
    addBuildItem(fmtItem);
  }
  
  protected void removeSelected(QDListItem buildItem)
  {
    removeBuildItem(buildItem, buildItem.toString());
  }
  
  /**
   * Clears the mark on the pick entry called name, then removes buildItem and reselects the
   * previously selected position, so the row that slides into the gap becomes selected. Example:
   * with 4 items and row 3 selected, removal leaves 3 items and the index is clamped to 2.
   */
  protected void removeBuildItem(QDListItem buildItem, String name)
  {
    // Unmark this entry in the PICK list
    QDListItem pickItem = (QDListItem) m_pickList.getItem(name);
    if(pickItem != null) {
      pickItem.setMarked(false);
      m_pickList.repaint();
    }
    // Remove this entry from the BUILD list
    setModified(true);
    // The selection is read before removal, because removing the element shifts it.
    int index = m_buildList.getSelectedIndex();
    m_buildList.getData().removeElement(buildItem);
    int itemCount = m_buildList.getData().size();
    // An emptied list has nothing to reselect.
    if(itemCount == 0) {
      return;
    }
    if(index > itemCount - 1) {
      index = itemCount - 1;
    }
    m_buildList.setSelectedIndex(index);    
  }
  
  /**
   * Delegates the one-step move to QDList's selected-item helpers, then flags the list modified.
   */
  protected void moveSelected(QDListItem buildItem, boolean moveUp)
  {
    if(moveUp) {
      m_buildList.moveSelectedUp();
    }
    else {
      m_buildList.moveSelectedDown();
    }
    setModified(true);
  }
  
  protected void updateButtonStates()
  {
    // Add needs a selected pick entry that is not marked, meaning its text is not already in use.
    QDListItem pickItem = (QDListItem) m_pickList.getSelectedValue();
    if(pickItem != null) {
      m_addAction.setEnabled(!pickItem.isMarked());
    }
    else {
      m_addAction.setEnabled(false);
    }
    QDListItem buildItem = (QDListItem) m_buildList.getSelectedValue();
    // Remove needs an unmarked build selection, Up needs one below the top and Down one above the
    // bottom. Example: with 3 items and row 2 selected, Up is enabled, but Down is not because 2 <
    // 3 - 1 is false.
    if(buildItem != null) {
      m_removeAction.setEnabled(!buildItem.isMarked());
      int index = m_buildList.getSelectedIndex();
      m_upAction.setEnabled(index > 0);
      m_downAction.setEnabled(index < m_buildList.getData().size() - 1);
    }  
    else {
      m_removeAction.setEnabled(false);
      m_upAction.setEnabled(false);
      m_downAction.setEnabled(false);
    }
    // Remove All stays enabled while at least one build item is unmarked.
    m_clearAction.setEnabled(anyUnmarkedBuildItems());
  }
    
  public int getPickCount()
  {
    return m_pickList.getData().size();
  }
  
  public QDListItem getPickItem(int index)
  {
    // An out-of-range index gives null instead of throwing.
    if(index < 0  ||  index >= getPickCount()) {
      return null;
    }
    return (QDListItem) m_pickList.getData().getElementAt(index);
  }
  
  /**
   * Appends the entry and marks it at once if the build list already holds an item with the same
   * text, so a pick list filled after the build list still shows which entries are in use.
   */
  public void addPickItem(QDListItem item)
  {
    // Add this entry
    m_pickList.getData().addElement(item);
    // Mark it if its already being used
    QDListItem buildItem = (QDListItem) m_buildList.getItem(item.getText());
    if(buildItem != null) {
      item.setMarked(true);
      m_pickList.repaint();
    }
  }
  
  public void clearPickList()
  {
    m_pickList.getData().clear();
  }
  
  public int getBuildCount()
  {
    return m_buildList.getData().size();
  }
  
  public QDListItem getBuildItem(int index)
  {
    if(index < 0  ||  index >= getBuildCount()) {
      return null;
    }
    return (QDListItem) m_buildList.getData().getElementAt(index);
  }
  
  /**
   * Removes every build item, marked or not, and leaves pick marks as they are; unlike the Remove
   * All action it asks for no confirmation.
   */
  public void clearBuildList()
  {
    m_buildList.getData().clear();
    setModified(true);
  }
  
  public void selectBuildItem(int index)
  {
    // An out-of-range index is ignored and the selection stays as it was.
    if(index < 0  ||  index >= getBuildCount()) {
      return;
    }
    m_buildList.setSelectedIndex(index);
  }

  public boolean isModified()
  {
    return m_modified;
  }
  
  public void markUnmodified()
  {
    // Fires MODIFIED only if the flag was set.
    setModified(false);
  }
  
  /**
   * Returns false for an empty build list.
   */
  protected boolean anyUnmarkedBuildItems()
  {
    int  listCount = m_buildList.getData().size();
    for (int index = 0; index < listCount; index++) {
      QDListItem item = (QDListItem) m_buildList.getData().get(index);
      if(!item.isMarked()) {
        return true;
      }
    }
    return false;
  }
  
  private void setModified(boolean state)
  {
    // Firing only on a real change means repeated edits while already modified raise no further
    // events.
    if(m_modified != state) {
      boolean old = m_modified;
      m_modified  = state;
      firePropertyChange(MODIFIED, old, m_modified);
    }
  }

  /**
   * Called by ListTransfer.importData with the dropped text and the target row, where a negative
   * row means append. Returning false refuses the drop before any dragged source row is removed;
   * subclasses can override it to build or reject items differently.
   */
  protected boolean itemDropped(String text, int index)
  {
    QDListItem item = new QDListItem(text);
    addBuildItem(item, index);
    return true;
  }
  
  private class RemoveAction extends AbstractAction
  {
    private static final long serialVersionUID = 1L;

    public RemoveAction()
    {
      super(" << Remove << ");  
      putValue(Action.SHORT_DESCRIPTION, "Remove the selected item from the list");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      removeSelectedBuildItem();
    }    
  }
  
  private class AddAction extends AbstractAction
  {
    private static final long serialVersionUID = 1L;

    public AddAction()
    {
      super(" >> Add >> "); 
      putValue(Action.SHORT_DESCRIPTION, "Append the selected item to the list");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      QDListItem selected = (QDListItem) m_pickList.getSelectedValue();
      if(selected == null) {
        return;
      }
      addSelected(selected);
    }    
  }
  
  private class ClearAction extends AbstractAction
  {
    private static final long serialVersionUID = 1L;

    public ClearAction()
    {
      super("Remove All");
      putValue(Action.SHORT_DESCRIPTION, "Remove all items from the list");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      int  result = JOptionPane.showConfirmDialog(ListBuilder.this, 
                                                  "Are you sure you want to remove ALL items?", 
                                                  "Remove All...", 
                                                  JOptionPane.YES_NO_OPTION);
      // Any answer other than Yes, including closing the dialog, cancels the action.
      if(result != JOptionPane.YES_OPTION) {
        return;
      }
      // Remove all unmarked items
      for (int idx = m_buildList.getData().size() - 1; idx >= 0; idx--) {
        QDListItem item = (QDListItem) m_buildList.getData().get(idx);
        if(!item.isMarked()) {
          m_buildList.getData().remove(idx);
        }
      }
      unmarkAllPicks();
      setModified(true);
    }    
  }

  private class UpAction extends AbstractAction
  {
    private static final long serialVersionUID = 1L;

    public UpAction()
    {
      super("Move Up  ");
      putValue(Action.SMALL_ICON, QDUtil.loadIcon("sortUp.png"));
      putValue(Action.SHORT_DESCRIPTION, "Move the selected item up in the list");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Does nothing when the build list has no selection.
      QDListItem buildItem = (QDListItem) m_buildList.getSelectedValue();
      if(buildItem == null) {
        return;
      }
      moveSelected(buildItem, true);
    }    
  }
  
  private class DownAction extends AbstractAction
  {
    private static final long serialVersionUID = 1L;

    public DownAction()
    {
      super("Move Down");
      putValue(Action.SMALL_ICON, QDUtil.loadIcon("sortDown.png"));
      putValue(Action.SHORT_DESCRIPTION, "Move the selected item down in the list");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Does nothing when the build list has no selection.
      QDListItem buildItem = (QDListItem) m_buildList.getSelectedValue();
      if(buildItem == null) {
        return;
      }
      moveSelected(buildItem, false);
    }    
  }
    
  /**
   * Posted with invokeLater so the selection is set on a later event-dispatch turn, after
   * importData has returned; a negative index means the item was appended and the last row is
   * selected.
   */
  private class Selector implements Runnable
  {
    private int m_index;

    public Selector(int index)
    {
      super();
      m_index = index;
    }

    @Override
    public void run()
    {
      if(m_index < 0) {
        m_index = m_buildList.getData().size() - 1;
      }
      m_buildList.setSelectedIndex(m_index);
      setModified(true);
    }
  }
    
  /**
   * In one mode (dropAllowed false) it only exports copies, as the pick list does; in the other it
   * exports moves and accepts drops, as the build list does. m_isSource and m_srcIndex record,
   * from createTransferable until exportDone, that this handler's own list started the drag and
   * which row was dragged, so importData can tell a reorder from a drop out of the pick list.
   */
  private class ListTransfer extends TransferHandler
  {
    private static final long serialVersionUID = 1L;
    private boolean           m_isSource = false;
    private boolean           m_dropAllowed;
    private int               m_srcIndex;
    
    public ListTransfer(boolean dropAllowed)
    {
      super();
      m_dropAllowed = dropAllowed;
    }

    @Override
    public boolean canImport(JComponent source, DataFlavor[] flavors)
    {
      // Accepts only when drops are allowed and one of the offered flavors equals
      // FmtTransferable.FLAVOR.
      if(!m_dropAllowed) {
        return false;
      }
      for(DataFlavor myFlavor : flavors) {
        if(myFlavor.equals(FmtTransferable.FLAVOR)) {
          return true;
        }        
      }
      return false;
    }

    @Override
    protected Transferable createTransferable(JComponent source)
    {
      // exportDone clears this flag again, so during importData it is true only when the drop
      // lands on the list the drag began in.
      m_isSource     = true;
      QDList list    = (QDList) source;
      m_srcIndex     = list.getSelectedIndex();
      QDListItem sel = (QDListItem) list.getSelectedValue();
      // With nothing selected, an empty string is exported.
      String    text = (sel == null)? "" : sel.getText();
      return new FmtTransferable(text);
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action)
    {
      m_isSource = false;
    }

    @Override
    public int getSourceActions(JComponent source)
    {
      int actions = COPY;
      if(m_dropAllowed) {
        actions = MOVE;
      }
      return actions;
    }

    @Override
    public boolean importData(JComponent source, Transferable data)
    {
      try {
        String    fileMessage = (String)data.getTransferData(FmtTransferable.FLAVOR);
        QDList    list        = (QDList)source;
        // The target row is taken from the list's current selected index.
        int       index       = list.getSelectedIndex();
        // See if we need to process it at all
        if(m_isSource  &&  index == m_srcIndex) {
          return false;
        }
        // If over last item then see if we BLANK space or not
        if(index >= 0  &&  index == list.getData().size() - 1) {
          // See if under MOUSE or not
          Point mousePt   = MouseInfo.getPointerInfo().getLocation();
          Point compPt    = list.getLocationOnScreen();
          Rectangle rboxs = list.getCellBounds(index, index);
          if(!rboxs.contains(mousePt.x - compPt.x, mousePt.y - compPt.y)) {
            index = -1;
          }
        }
        // Process the table change
        if(itemDropped(fileMessage, index) == false) {
          return false;
        }
        // Remove the source when ready
        if(m_isSource) {
          if(index >= 0) {
            if(m_srcIndex > index) {
              m_srcIndex += 1;
            }
            else {
              index -= 1;
            }
          }
          m_buildList.getData().removeElementAt(m_srcIndex);
          // The selection is set later, because the one made in addBuildItem came before the
          // source row was removed.
          SwingUtilities.invokeLater(new Selector(index));
        }
        else if(index < 0) {
          SwingUtilities.invokeLater(new Selector(index));
        }
        return true;
      }
      catch (UnsupportedFlavorException e1) {
        // A flavor or I/O failure is logged and the drop is refused.
        MsgLog.error("Internal Error: " + e1.getMessage()); 
      }
      catch (IOException e1) {
        MsgLog.error("Internal Error: " + e1.getMessage());
      }
      return false;
    }
  }
}
