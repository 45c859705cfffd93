/*
 * Builds the timing editor for a video Format. Each horizontal and vertical quantity gets two
 * fields: a machine field (pixels, lines or rate) bound to the format value, and a time field
 * holding a separate value with the same name. The constructor first makes the rate fields and
 * derives VRAT and PRAT. It then builds the layout, and the layout code fills the lookup lists of
 * selectors, primary fields, time fields and unit pairs. After that it wires machine, time and
 * rate triads from those lists by name, so every field a triad asks for must already be
 * registered. The shared "Entry Units" value decides which triads are enabled: machine entry or
 * time entry.
 */
package com.ixvodex.fmteditor.editor;

import com.ixvodex.fmteditor.FmtUI;
import com.ixvodex.fmteditor.fmt.CmdValue;
import com.ixvodex.fmteditor.fmt.CmdValueListener;
import com.ixvodex.fmteditor.fmt.CmdValueType;
import com.ixvodex.fmteditor.fmt.Format;
import com.ixvodex.fmteditor.fmtwidgets.FmtButtonUI;
import com.ixvodex.fmteditor.fmtwidgets.FmtCheckBox;
import com.ixvodex.fmteditor.fmtwidgets.FmtNumericField;
import com.ixvodex.fmteditor.fmtwidgets.FmtRadioGroup;
import com.ixvodex.fmteditor.fmtwidgets.NamedValue;
import com.ixvodex.std.QDUtil;
import com.ixvodex.widgets.QDCheckBox;
import com.ixvodex.widgets.QDLabel;
import com.ixvodex.widgets.QDPanel;
import com.ixvodex.widgets.QDStdUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class FmtTimingPanel extends QDPanel {

   private static final long serialVersionUID = 1L;

   private Format m_fmt;
   /**
    * Holds 0 for Machine or 1 for Time. entryUnitsChanged reads it through getBool, where false
    * means machine entry.
    */
   private CmdValue m_units; // Whether unit entry should be machine or time

   /**
    * One UnitPair per machine/time field couple, each added by createPixelRatePanel or addRow.
    * They are looked up by name through getPair, for example for HSPD and VSPD when the back porch
    * handler is built.
    */
   private Vector<UnitPair> m_pairs = new Vector<UnitPair>();

   /**
    * The two horizontal triads get the same selector buttons but different field sets. Only one of
    * each pair is enabled at a time, as chosen by entryUnitsChanged.
    */
   private FmtFieldTriad m_hmachTriad;
   private FmtFieldTriad m_htimeTriad;
   private FmtFieldTriad m_vmachTriad;
   private FmtFieldTriad m_vtimeTriad;
   private FmtRateTriad m_rateTriad;

   /**
    * Every toggle made by createCalcButton is kept here and found later by its component name. The
    * same button may serve both a machine triad and a time triad.
    */
   private Vector<JToggleButton> m_selectors = new Vector<JToggleButton>();
   /**
    * Machine-unit fields, searched case-insensitively by value name. HRAT, VRAT and PRAT are added
    * by the constructor; TUNE and HRAT0 are added by addRateHeader; the rest by addRow.
    */
   private Vector<FmtNumericField> m_primaryFields = new Vector<FmtNumericField>();
   /**
    * Time-unit fields, which carry the same names as their machine counterparts. They are kept in
    * their own list so that getTime and getPrimary never return each other's field.
    */
   private Vector<FmtNumericField> m_timeFields = new Vector<FmtNumericField>();
   
   /**
    * Six states for the calculate toggles, indexed as loaded in the constructor. It must be filled
    * before createMainPanel runs, because createCalcButton reads it.
    */
   private Icon [] m_icons = null;

   /**
    * Created only at the end of the constructor. The Back Porch checkbox reaches it through
    * useBackPorch.
    */
   private BackPorchHandler m_backPorch;
   /**
    * The "Pulse Delay" row label, captured in createLabelPanel and handed to BackPorchHandler.
    */
   private JTextField m_bpLabel;

   /***************************************************************************
    * Create the panel
    **************************************************************************/
   public FmtTimingPanel(Format fmt) {
      // Everything below reads from this format, and it also gains new values (VRAT, PRAT, HBPD)
      // that are not present in the loaded file.
      m_fmt = fmt;

      setLayout(new BorderLayout());

      NamedValue [] units = {new NamedValue("Machine", 0), new NamedValue("Time", 1), };
      // Defaults to 0.0, the "Machine" entry.
      m_units = new CmdValue(CmdValueType.INT, "UNITS", 0.0, units, "");

      // ---------------------------------------------------------
      // Create the fields that aren't part of a unit pair until later
      // ---------------------------------------------------------
      FmtNumericField hrat;
      FmtNumericField vrat;
      FmtNumericField prat;

      // HRAT is bound directly to the format's own value. VRAT and PRAT start as new values and
      // are added to the format just below.
      hrat = new FmtNumericField(m_fmt.getValue("HRAT"), 1e3); // KHz 
      vrat = new FmtNumericField(new CmdValue(CmdValueType.DOUBLE, "VRAT", 0.0, "")); // Hz 
      prat = new FmtNumericField(new CmdValue(CmdValueType.DOUBLE, "PRAT", 0.0, ""), 1e6); // MHz 

      // These three must be registered before createMainPanel. The horizontal and vertical panels
      // look up PRAT and HRAT as time evaluation sources, and addRateHeader looks up HRAT and
      // VRAT.
      m_primaryFields.add(hrat);
      m_primaryFields.add(vrat);
      m_primaryFields.add(prat);

      // -----------------------------
      // Add values that aren't in the Format file
      // -----------------------------
      m_fmt.addValue(vrat.getValue());
      m_fmt.addValue(prat.getValue());

      // -----------------------------------------
      // Calculate vrat
      // -----------------------------------------
      double hratVal = m_fmt.getValue("HRAT").getDouble();
      double scan = m_fmt.getValue("SCAN").getDouble();
      double vtot = m_fmt.getValue("VTOT").getDouble();

      // The frame rate is derived as line rate over total lines, times SCAN. For example, HRAT
      // 31500 with VTOT 525 and SCAN 1 gives 60, and SCAN 2 gives 120. Because these are doubles,
      // a VTOT of 0 yields infinity or NaN instead of an exception.
      vrat.getValue().setDouble((hratVal / vtot) * scan);

      // -----------------------------------------
      // Calculate prat
      // -----------------------------------------
      double htot = m_fmt.getValue("HTOT").getDouble();

      // The pixel rate is line rate times total pixels per line. For example, HRAT 31500 with HTOT
      // 800 gives 25,200,000.
      prat.getValue().setDouble(hratVal * htot);

      // //////////////////
      // Create main layout
      // //////////////////
      m_icons = new Icon[6];
      // Index order follows the file names: 0 unselected, 1 selected, 2 rollover unselected, 3
      // disabled unselected, 4 rollover selected, 5 disabled selected. createCalcButton depends on
      // this order.
      m_icons[0] = QDUtil.loadIcon("triadUnsel.png");
      m_icons[1] = QDUtil.loadIcon("triadSel.png");
      m_icons[2] = QDUtil.loadIcon("triadRollUnsel.png");
      m_icons[3] = QDUtil.loadIcon("triadDisabledUnsel.png");
      m_icons[4] = QDUtil.loadIcon("triadRollSel.png");
      m_icons[5] = QDUtil.loadIcon("triadDisabledSel.png");

      // Building the layout fills m_selectors, m_primaryFields, m_timeFields, m_pairs and
      // m_bpLabel. All of the triad and handler lookups below depend on it.
      add(createMainPanel(), BorderLayout.CENTER);

      // Make sure stuff is initially enabled or disabled
      m_units.setBool(false);
      // The listener is attached only after setBool above, so that call cannot reach
      // entryUnitsChanged while the triads are still null.
      m_units.addListener(new CmdValueListener() {
         @Override
         public void valueChanged(CmdValue value) {
            entryUnitsChanged();
         }
      });

      // Horizontal machine triad
      FmtFieldTriadSpec spec = new FmtFieldTriadSpec("HMACH", 3);
      spec.fields[0] = getPrimary("HRES");
      spec.fields[1] = getPrimary("HBNK");
      spec.fields[2] = getPrimary("HTOT");
      spec.selectors[0] = getSelector("HRES");
      spec.selectors[1] = getSelector("HBNK");
      spec.selectors[2] = getSelector("HTOT");

      // The same spec object is changed and passed again for the time triad, with its selectors
      // left untouched.
      m_hmachTriad = new FmtABPTriad(spec, FmtABPTriad.BLANK_ID, null);

      // Horizontal time triad ( reuses the machine triad's selectors )
      spec.name = "HTIME";
      spec.fields[0] = getTime("HRES");
      spec.fields[1] = getTime("HBNK");
      spec.fields[2] = getTime("HTOT");

      // The horizontal time triad is given PRAT as its third argument, the same source addRow uses
      // to evaluate horizontal times.
      m_htimeTriad = new FmtABPTriad(spec, FmtABPTriad.BLANK_ID,
            prat.getValue());

      // Vertical machine triad
      spec.name = "VMACH";
      spec.fields[0] = getPrimary("VRES");
      spec.fields[1] = getPrimary("VBNK");
      spec.fields[2] = getPrimary("VTOT");
      spec.selectors[0] = getSelector("VRES");
      spec.selectors[1] = getSelector("VBNK");
      spec.selectors[2] = getSelector("VTOT");

      // The vertical selectors replace the horizontal ones in the shared spec only after both
      // horizontal triads have been built.
      m_vmachTriad = new FmtABPTriad(spec, FmtABPTriad.BLANK_ID, null);

      // Vertical time triad ( reuses the machine triad's selectors )
      spec.name = "VTIME";
      spec.fields[0] = getTime("VRES");
      spec.fields[1] = getTime("VBNK");
      spec.fields[2] = getTime("VTOT");

      // The vertical time triad gets HRAT, matching the evaluation source used for the vertical
      // rows in createVertPanel.
      m_vtimeTriad = new FmtABPTriad(spec, FmtABPTriad.BLANK_ID,
            m_fmt.getValue("HRAT"));

      // Rate triad
      FmtFieldTriadSpec rspec = new FmtFieldTriadSpec("RATES", 6);
      // The rate spec has six fields but only three selectors. The PRAT ns field and the
      // HRAT0/TUNE fields have no toggle.
      rspec.mode = FmtFieldTriadSpec.SINGLE_ENTER;

      rspec.fields[0] = getPrimary("PRAT");
      rspec.fields[1] = getPrimary("HRAT");
      rspec.fields[2] = getPrimary("VRAT");
      // This returns the ns time field that createPixelRatePanel registered under the name PRAT.
      rspec.fields[3] = getTime("PRAT");
      // TUNE and HRAT0 come from m_primaryFields only because addRateHeader registered them while
      // building the horizontal header.
      rspec.fields[4] = getPrimary("HRAT0"); // note: HRAT0 / TUNE = HRAT
      rspec.fields[5] = getPrimary("TUNE");

      rspec.selectors[0] = getSelector("PRAT");
      rspec.selectors[1] = getSelector("HRAT");
      rspec.selectors[2] = getSelector("VRAT");

      m_rateTriad = new FmtRateTriad(rspec, m_fmt, FmtRateTriad.PRAT_ID);

      // Sets the initial enabled state explicitly, because the listener added above fires only on
      // later changes to m_units.
      entryUnitsChanged(); // Make sure panel is consistent with unit selection

      // This is built last, because it needs the label and the HSPD/VSPD pairs created during
      // layout and the PRAT value made above.
      m_backPorch = new BackPorchHandler(m_fmt, m_bpLabel, getPair("HSPD"), getPair("VSPD"), prat.getValue());
   }
   
   /**
    * Finds a toggle by the name createCalcButton gave it, ignoring case. It returns the first
    * match, or null when no button has that name.
    */
   private JToggleButton getSelector(String name) 
   {
   	for (JToggleButton b : m_selectors) {
   		if (b.getName().equalsIgnoreCase(name)) {
   			return b;
   		}
   	}
   	
   	return null; 
   }
   
   /**
    * Linear, case-insensitive search on the bound value's name. It returns the first match, so
    * when two fields share a name the one registered earlier wins. It returns null when the name
    * is absent.
    */
   private FmtNumericField getPrimary(String name) 
   {
   	for (FmtNumericField f : m_primaryFields) {
   		if (f.getValue().getName().equalsIgnoreCase(name)) {
   			return f;
   		}
   	}
   	
   	return null; 
   }
   
   /**
    * Same search over the time fields, which share names with the primary fields. This is why they
    * live in a separate list.
    */
   private FmtNumericField getTime(String name) 
   {
   	for (FmtNumericField f : m_timeFields) {
   		if (f.getValue().getName().equalsIgnoreCase(name)) {
   			return f;
   		}
   	}
   	
   	return null; 
   }

   /**
    * Returns the first pair with a matching name, or null when there is none.
    */
   private UnitPair getPair(String name) {
      for (UnitPair p: m_pairs) {
         if (p.name().equalsIgnoreCase(name)) {
            return p;
         }
      }
      
      return null;
   }
   
   /***************************************************************************
    * Create the main panel
    **************************************************************************/
   private QDPanel createMainPanel() {
      // Grid: row 0 holds the legend and a pixel-rate box spanning two columns. Row 1 holds the
      // labels, horizontal and vertical panels. Row 2 holds the bottom panel across three columns.
      // Column 3 carries the right panel down every row.
      GridBagLayout layout = new GridBagLayout();
      QDPanel ret = new QDPanel(layout);
      GridBagConstraints con = new GridBagConstraints();

      con.anchor = GridBagConstraints.CENTER;
      con.fill = GridBagConstraints.BOTH;

      con.gridx = 0;
      con.gridy = 0;

      // GridBagLayout.setConstraints stores a copy of the constraints, so reusing and changing con
      // for later cells does not move earlier components.
      QDPanel colorPanel = createColorLegendPanel();
      layout.setConstraints(colorPanel, con);
      ret.add(colorPanel);

      // -----------------------------------------------------
      // Create top panel ( primary rate boxes )
      // -----------------------------------------------------
      con.gridx = 1;
      con.gridy = 0;
      con.gridwidth = 2;

      // This has to run before the constructor builds the rate triad, since it creates the PRAT
      // selector, the PRAT ns field and the PRAT pair.
      QDPanel topPanel = createPixelRatePanel();
      layout.setConstraints(topPanel, con);
      ret.add(topPanel);

      // ----------------------------------
      // Create the labels panel
      // ----------------------------------
      con.gridx = 0;
      con.gridy = 1;
      con.gridwidth = 1;

      // Also captures m_bpLabel.
      QDPanel labelPanel = createLabelPanel();
      layout.setConstraints(labelPanel, con);
      ret.add(labelPanel);

      // ----------------------------------
      // Create the horizontal panel
      // ----------------------------------
      con.gridx = 1;
      con.gridy = 1;
      con.gridwidth = 1;

      QDPanel horzPanel = createHorzPanel();
      layout.setConstraints(horzPanel, con);
      ret.add(horzPanel);

      // ---------------------------
      // Create the vertical panel
      // ---------------------------
      con.gridx = 2;
      con.gridy = 1;
      con.gridwidth = 1;

      QDPanel vertPanel = createVertPanel();
      layout.setConstraints(vertPanel, con);
      ret.add(vertPanel);

      // ------------------------
      // Create the right panel
      // ------------------------
      con.gridx = 3;
      con.gridy = 0;
      con.gridwidth = 1;
      // The right column spans from row 0 to the last row. Fill NONE with a NORTHWEST anchor keeps
      // it at its preferred size in the top-left corner of its cell.
      con.gridheight = GridBagConstraints.REMAINDER;
      con.anchor = GridBagConstraints.NORTHWEST;
      con.fill = GridBagConstraints.NONE;

      QDPanel rightPanel = createRightPanel();
      layout.setConstraints(rightPanel, con);
      ret.add(rightPanel);

      // -------------------------------
      // Create the bottom panel
      // -------------------------------
      con.gridx = 0;
      con.gridy = 2;
      con.gridwidth = 3;
      // gridheight must go back to 1 here, because the right panel left it at REMAINDER on the
      // shared constraints.
      con.gridheight = 1;
      con.anchor = GridBagConstraints.NORTHWEST;
      con.fill = GridBagConstraints.BOTH;

      QDPanel bottomPanel = createBottomPanel();
      layout.setConstraints(bottomPanel, con);
      ret.add(bottomPanel);

      return ret;
   }

   /***************************************************************************
    * Create the right panel
    **************************************************************************/
   private QDPanel createRightPanel() {
      GridBagLayout layout = new GridBagLayout();
      QDPanel ret = new QDPanel(layout);
      GridBagConstraints con = new GridBagConstraints();

      con.anchor = GridBagConstraints.CENTER;
      con.fill = GridBagConstraints.BOTH;

      con.gridx = 0;
      con.gridy = 0;

      // The entry-units radio group is bound to m_units, so choosing a button changes that value
      // and, once the constructor's listener is attached, calls entryUnitsChanged.
      FmtRadioGroup radio = new FmtRadioGroup("Entry Units", m_units, true, false);

      layout.setConstraints(radio, con);
      ret.add(radio);
      con.gridy++;

      // This one is bound to SCAN, the multiplier used in the constructor's VRAT calculation.
      radio = new FmtRadioGroup("Scan Type", m_fmt.getValue("SCAN"), true, true);

      layout.setConstraints(radio, con);
      ret.add(radio);
      con.gridy++;

      QDPanel opt = createOptPanel();
      layout.setConstraints(opt, con);
      ret.add(opt);
      con.gridy++;
      
      // Display names and format names are parallel arrays, matched by index.
      String [] names = {"Clock Pulse", 
            "PreEmphasis",
            "DC Balance",
            "Flat Front Porch",
            "TriLevel",
            "Repeat Field"};

      String [] cmds = {"PCPG",
            "PREG", // PreEmphasis
            "BALG", // DC Balance
            "EQUF", // Flat Front Porch
            "TSPG", // TriLevel
            "RFLD"};
      
      // createCheckPanel indexes the second array by the first array's length, so the two must
      // stay aligned.
      QDPanel checks = createCheckPanel(names, cmds);

      layout.setConstraints(checks, con);
      ret.add(checks);

      // Put everything into a wrapper to prevent vertical stretching ( of
      // "Scan Type" )
      QDPanel wrapper = new QDPanel(new BorderLayout());
      wrapper.add(ret, BorderLayout.CENTER);

      return wrapper;
   }

   /***************************************************************************
    * Create the bottom panel
    **************************************************************************/
   private QDPanel createBottomPanel() {
      GridBagLayout layout = new GridBagLayout();
      QDPanel ret = new QDPanel(layout);
      GridBagConstraints con = new GridBagConstraints();

      con.anchor = GridBagConstraints.CENTER;
      con.fill = GridBagConstraints.BOTH;

      // Upper left panel: Serration width adjustment & HV pulses
      con.gridx = 0;
      con.gridy = 0;

      // Serration adjustments
      GridBagLayout sLayout = new GridBagLayout();
      QDPanel left = new QDPanel(sLayout);

      int row = 0;
      FmtUI.addTrio(0, row++, left, createRowLabel("Serration width Adjustment"),
            new FmtNumericField(m_fmt.getValue("HVSA")), FmtUI.createUnitLabel("Pixels"));
      FmtUI.addTrio(0, row++, left, createRowLabel("H to V Pulse Delay"), new FmtNumericField(
            m_fmt.getValue("HVPD")), FmtUI.createUnitLabel("Pixels"));

      // HBPD is not read from the file. It is a computed INT value added to the format, so
      // updateHbpd can find it by name.
      CmdValue hbpd = new CmdValue(CmdValueType.INT, "HBPD", 0.0,
            "HBPD: Horizontal Broad Pulse Delay");
      m_fmt.addValue(hbpd);
      FmtNumericField hbpdPx = new FmtNumericField(hbpd);
      // The field is disabled because its value is rewritten from AVST, HSPD and HSPW whenever any
      // of them changes.
      hbpdPx.setToolTipText("The HBPD value (read only)");
      hbpdPx.setEnabled(false);
      FmtUI.addTrio(0, row++, left, createRowLabel("Horizontal Broad Pulse Delay"), hbpdPx,
            FmtUI.createUnitLabel("Pixels"));

      layout.setConstraints(left, con);
      ret.add(left);
      con.gridx++;

      // Eq. Before/After
      con.insets = new Insets(0, 30, 0, 0);
      GridBagLayout eLayout = new GridBagLayout();
      QDPanel equ = new QDPanel(eLayout);

      row = 0;
      FmtUI.addTrio(0, row++, equ, createRowLabel("Eq. Before"),
            new FmtNumericField(m_fmt.getValue("EQUB")), FmtUI.createUnitLabel("Lines"));
      FmtUI.addTrio(0, row++, equ, createRowLabel("Eq. After"),
            new FmtNumericField(m_fmt.getValue("EQUA")), FmtUI.createUnitLabel("Lines"));

      layout.setConstraints(equ, con);
      ret.add(equ);

      QDPanel wrapper = new QDPanel(new BorderLayout());
      wrapper.add(ret, BorderLayout.CENTER);
      wrapper.setBorder(FmtUI.createLoweredBorder(5));

      CmdValueListener hbpdListener = new CmdValueListener() {
         @Override
         public void valueChanged(CmdValue value) {
            updateHbpd();
         }
      };
      // A single listener is shared by all three inputs, so any change recomputes HBPD from
      // current values.
      m_fmt.getValue("AVST").addListener(hbpdListener);
      m_fmt.getValue("HSPD").addListener(hbpdListener);
      m_fmt.getValue("HSPW").addListener(hbpdListener);
      // The initial computation runs here, after HBPD has been added to the format, so that it has
      // a value before any input changes.
      updateHbpd();

      return wrapper;
   }

   /***************************************************************************
    * Create legend panel for "Calculated Values"
    **************************************************************************/
   private QDPanel createColorLegendPanel() {
      QDPanel r = new QDPanel();
      r.setBorder(FmtUI.createLoweredBorder(5));

      // The swatch label's text is four spaces. That only gives it width, so the block of color
      // shows next to the "Calculated" caption.
      JTextField j = createRowLabel("Calculated");
      QDLabel l = createSmallLabel("    ");
      l.setBackground(new Color(128, 0, 0));
      l.setOpaque(true);

      r.add(l);
      r.add(j);

      return r;
   }

   /***************************************************************************
    * Creates "Pixel Rate" box
    **************************************************************************/
   private QDPanel createPixelRatePanel() {
      GridBagLayout layout = new GridBagLayout();
      QDPanel ret = new QDPanel(layout);
      ret.setBorder(FmtUI.createLoweredBorder(5));

      GridBagConstraints con = new GridBagConstraints();

      con.anchor = GridBagConstraints.EAST;
      con.fill = GridBagConstraints.NONE;
      con.insets = new Insets(0, 3, 0, 3);

      con.gridx = 0;
      con.gridy = 0;

      QDLabel label = createSmallLabel("Pixel Rate");
      layout.setConstraints(label, con);
      ret.add(label);
      con.gridx++;

      con.anchor = GridBagConstraints.CENTER;
      // The button's name "PRAT" is what getSelector matches when the constructor builds the rate
      // triad.
      JToggleButton b = createCalcButton("PRAT");
      b.setToolTipText("Set PRAT as user entered");
      layout.setConstraints(b, con);
      ret.add(b);
      con.gridx++;

      FmtNumericField prat;
      // This is the field the constructor created and registered. It is not a new one.
      prat = getPrimary("PRAT");
      prat.setToolTipText("Enter PRAT in MHz");

      con.anchor = GridBagConstraints.WEST;
      con.fill = GridBagConstraints.HORIZONTAL;

      layout.setConstraints(prat, con);
      ret.add(prat);
      con.gridx++;

      con.anchor = GridBagConstraints.WEST;
      con.fill = GridBagConstraints.NONE;

      QDLabel mhz = FmtUI.createUnitLabel("MHz");
      layout.setConstraints(mhz, con);
      ret.add(mhz);
      con.gridx++;

      con.anchor = GridBagConstraints.WEST;
      con.fill = GridBagConstraints.HORIZONTAL;
      // The left inset is changed on the shared Insets object. This is safe only because
      // setConstraints has already copied the earlier constraints; it is reset to 3 further on.
      con.insets.left = 20;

      FmtNumericField prat1;
      // A separate DOUBLE value named PRAT with a 1e-9 scale serves as the ns entry. It is not
      // added to the format, and only the UnitPair links it to the MHz field.
      prat1 = new FmtNumericField(new CmdValue(CmdValueType.DOUBLE, "PRAT", 0.0, ""), 1e-9);
      prat1.setToolTipText("Enter PRAT in ns");
      m_timeFields.add(prat1);

      layout.setConstraints(prat1, con);
      ret.add(prat1);
      con.gridx++;

      con.anchor = GridBagConstraints.WEST;
      con.fill = GridBagConstraints.NONE;
      con.insets.left = 3;

      QDLabel ns = FmtUI.createUnitLabel("ns");
      layout.setConstraints(ns, con);
      ret.add(ns);

      // Add to list of unit pairs
      UnitPair p = new UnitPair("PRAT", prat, prat1, m_units, null);
      m_pairs.add(p);

      return ret;
   }

   /***************************************************************************
    * Creates "Active/Blank/Total/Pulse Delay/Pulse Width" labels column
    **************************************************************************/
   private QDPanel createLabelPanel() {
      GridBagLayout layout = new GridBagLayout();
      QDPanel ret = new QDPanel(layout);
      ret.setBorder(FmtUI.createLoweredBorder(5));

      GridBagConstraints con = new GridBagConstraints();

      con.anchor = GridBagConstraints.EAST;
      con.fill = GridBagConstraints.NONE;
      con.insets = new Insets(3, 3, 3, 3);

      con.gridx = 0;
      con.gridy = 0;
      
      // A default label is created only to copy its font onto the text-field labels, so the column
      // matches the other panels' label fonts.
      QDLabel label = new QDLabel(); // [Dummy] using label for font size

      // Add the labels
      String [] labels = { "  ", "Rate", "  ", "Active", "Blank", "Total",
            "Pulse Delay", "Pulse Width", };

      for (String name : labels) {
         JTextField t = createRowLabel(name);
         t.setFont(label.getFont());

         if (con.gridy == 2) {
            con.insets.top = 3;
         } else {
            con.insets.top = 3;
         }

         layout.setConstraints(t, con);
         ret.add(t);
         con.gridy++;

         // Keep track of labels that can be shown/hidden
         if (name.equalsIgnoreCase("pulse delay")) {
            m_bpLabel = t;
         }

      }

      return ret;
   }

   /***************************************************************************
    * Creates Vertical machine & time panel. Note: uses hrat value for computing
    * the number of elapsed "periods"
    **************************************************************************/
   private QDPanel createVertPanel() {
      GridBagLayout layout = new GridBagLayout();
      QDPanel ret = new QDPanel(layout);
      ret.setBorder(FmtUI.createLoweredBorder(10, 5));

      addRateHeader(false, ret);

      // Data rows start at 3 because addRateHeader uses rows 0 to 2.
      int row = 3;

      // Vertical times are evaluated against HRAT, with a 1e-3 scale to pair with the ms labels.
      CmdValue evalSource = getPrimary("HRAT").getValue();

      addRow(row++, "VRES", "Lines", true, "ms", ret, evalSource, 1e-3);
      addRow(row++, "VBNK", "Lines", true, "ms", ret, evalSource, 1e-3);
      addRow(row++, "VTOT", "Lines", true, "ms", ret, evalSource, 1e-3);
      // Pulse rows pass false, so they get a blank placeholder instead of a calculate toggle and
      // never become selectors.
      addRow(row++, "VSPD", "Lines", false, "ms", ret, evalSource, 1e-3);
      addRow(row++, "VSPW", "Lines", false, "ms", ret, evalSource, 1e-3);

      // The ranges are applied after addRow, because getPrimary can only find the fields once
      // addRow has registered them. Pulse width starts at 1, while delay may be 0.
      getPrimary("VSPD").setRange(0, 0xFFFF);
      getPrimary("VSPW").setRange(1, 0xffff);

      return ret;
   }

   /***************************************************************************
    * Create horizontal machine & time panel
    **************************************************************************/
   private QDPanel createHorzPanel() {
      GridBagLayout layout = new GridBagLayout();
      QDPanel ret = new QDPanel(layout);
      ret.setBorder(FmtUI.createLoweredBorder(10, 5));

      addRateHeader(true, ret);

      int row = 3;

      // Horizontal times are evaluated against PRAT, with a 1e-6 scale to pair with the us labels.
      CmdValue evalSource = getPrimary("PRAT").getValue();

      addRow(row++, "HRES", "Pixels", true, "us", ret, evalSource, 1e-6);
      addRow(row++, "HBNK", "Pixels", true, "us", ret, evalSource, 1e-6);
      addRow(row++, "HTOT", "Pixels", true, "us", ret, evalSource, 1e-6);
      addRow(row++, "HSPD", "Pixels", false, "us", ret, evalSource, 1e-6);
      addRow(row++, "HSPW", "Pixels", false, "us", ret, evalSource, 1e-6);

      // These follow the same order and ranges as the vertical pulse rows.
      getPrimary("HSPD").setRange(0, 0xFFFF);
      getPrimary("HSPW").setRange(1, 0xFFFF);

      return ret;
   }

   /***************************************************************************
    * Common code for button creation
    **************************************************************************/
   private JToggleButton createCalcButton(String fieldName) {
      // Needs m_icons loaded. Index 0 also sizes the button to the icon.
      JToggleButton ret = new JToggleButton(m_icons[0]);

      ret.setSelectedIcon(m_icons[1]);
      ret.setDisabledIcon(m_icons[3]);
      ret.setDisabledSelectedIcon(m_icons[5]);
      ret.setRolloverEnabled(true);
      ret.setRolloverIcon(m_icons[2]);
      ret.setRolloverSelectedIcon(m_icons[4]);
      ret.setFocusPainted(true);
      ret.setBorderPainted(false);
      ret.setContentAreaFilled(false);
      ret.setSize(new Dimension(m_icons[0].getIconWidth(), m_icons[0].getIconHeight()));
      ret.setEnabled(true);
      ret.setMargin(new Insets(0, 0, 0, 0));
      // The component name is the lookup key used by getSelector, so it must equal the field or
      // value name the triads ask for.
      ret.setName(fieldName);

      ret.setUI(FmtButtonUI.create());
      ret.setBorderPainted(false);

      // Track which fields correspond to which automatic button
      m_selectors.add(ret);

      return ret;
   }

   /***************************************************************************
    * Common code for creating a small Label component
    **************************************************************************/
   private QDLabel createSmallLabel(String name) {
      QDLabel ret = new QDLabel(name);

      ret.setForeground(QDStdUI.getActionForeground());

      return ret;
   }

   /***************************************************************************
    * Common code for creating row label
    **************************************************************************/
   private JTextField createRowLabel(String name) {
      JTextField t = new JTextField(name);

      t.setEditable(false);
      t.setForeground(QDStdUI.getActionForeground());

      // The border is to make the text line up with the
      // rate "calc" labels which don't have borders
      t.setOpaque(false);
      t.setBorder(BorderFactory.createLineBorder(QDStdUI.getBackground(), 3));

      return t;
   }

   /***************************************************************************
    * Common functionality required by left and right rate panels
    **************************************************************************/
   private void addRateHeader(boolean isHorz, QDPanel panel) {
      // These four locals hold the horizontal or vertical variant of the header, chosen by isHorz,
      // and everything after them uses them the same way.
      String label = null;
      FmtNumericField rat = null;
      String unit = null;
      String rateToolTip = null;

      if (isHorz) {
         label = "Horizontal";
         // The rate field must already be in m_primaryFields from the constructor; otherwise rat
         // is null and the next calls fail.
         rat = getPrimary("HRAT");
         unit = "KHz";
         rateToolTip = "Enter HRAT in KHz (TUNE = HRAT0 / HRAT)";
      } else {
         label = "Vertical";
         rat = getPrimary("VRAT");
         unit = "Hz";
         rateToolTip = "Enter VRAT in Hz";
      }

      // The cast relies on the caller having built the panel with a GridBagLayout, as
      // createHorzPanel and createVertPanel do.
      GridBagLayout layout = (GridBagLayout) panel.getLayout();
      GridBagConstraints con = new GridBagConstraints();
      con.anchor = GridBagConstraints.CENTER;
      con.fill = GridBagConstraints.NONE;
      con.insets = new Insets(3, 3, 3, 3);

      // Label
      con.gridx = 0;
      con.gridy = 0;
      con.gridwidth = 5; // 4 + auto-calculate button

      QDLabel l = createSmallLabel(label);
      layout.setConstraints(l, con);
      panel.add(l);

      // Frequency
      // ---------
      GridBagLayout rateLayout = new GridBagLayout();
      QDPanel pixRatePanel = new QDPanel(rateLayout);
      GridBagConstraints con2 = new GridBagConstraints();

      con2.anchor = GridBagConstraints.CENTER;
      con2.fill = GridBagConstraints.NONE;
      con2.insets = new Insets(3, 3, 3, 3);

      con2.gridx = 0;
      con2.gridy = 0;

      // The toggle is named after the rate value (HRAT or VRAT), which is how the constructor
      // finds it for the rate triad.
      JToggleButton b = createCalcButton(rat.getValue().getName());
      b.setToolTipText("Set " + rat.getValue().getName() + " as user entered");

      rateLayout.setConstraints(b, con2); // Calc button
      pixRatePanel.add(b);
      con2.gridx++;

      con2.anchor = GridBagConstraints.WEST;
      con2.fill = GridBagConstraints.HORIZONTAL;
      rateLayout.setConstraints(rat, con2); // Primary rate var ( eg: VRAT "Hz"
                                            // )
      rat.setToolTipText(rateToolTip);
      pixRatePanel.add(rat);
      QDLabel rateLabel = FmtUI.createUnitLabel(unit);
      con2.gridx++;

      con2.anchor = GridBagConstraints.WEST;
      con2.fill = GridBagConstraints.NONE;
      rateLayout.setConstraints(rateLabel, con2);
      pixRatePanel.add(rateLabel);

      con.gridy = 1;
      layout.setConstraints(pixRatePanel, con);
      panel.add(pixRatePanel);

      // Line Rate ( horizontal only )
      // -----------------------------
      if (isHorz) {
         Font smallFont = new Font("Serif", Font.PLAIN, 10);

         GridBagLayout lineRateLayout = new GridBagLayout();
         QDPanel lineRatePanel = new QDPanel(lineRateLayout);

         con2.anchor = GridBagConstraints.EAST;
         con2.fill = GridBagConstraints.NONE;
         con2.insets = new Insets(3, 3, 3, 3);

         con2.gridx = 0;
         con2.gridy = 0;

         // "Tune factor" label
         QDLabel tuneLabel = createSmallLabel("Tune");
         tuneLabel.setFont(smallFont);
         lineRateLayout.setConstraints(tuneLabel, con2);
         lineRatePanel.add(tuneLabel);
         con2.gridx++;

         // "TUNE" value
         FmtNumericField tune = new FmtNumericField(m_fmt.getValue("TUNE"));
         tune.setToolTipText("Enter the TUNE factor where HRAT = HRAT0 / TUNE");
         // TUNE is registered here so the constructor's getPrimary("TUNE") finds it for the rate
         // triad.
         m_primaryFields.add(tune);
         con2.anchor = GridBagConstraints.WEST;
         con2.fill = GridBagConstraints.HORIZONTAL;
         lineRateLayout.setConstraints(tune, con2);
         lineRatePanel.add(tune);
         con2.gridx++;

         // "Base Line Rate" label
         con2.anchor = GridBagConstraints.EAST;
         con2.fill = GridBagConstraints.NONE;
         con2.insets.left = 10;

         QDLabel baseLabel = createSmallLabel("Base");
         baseLabel.setFont(smallFont);
         lineRateLayout.setConstraints(baseLabel, con2);
         lineRatePanel.add(baseLabel);
         con2.gridx++;

         // "Base Line Rate value
         FmtNumericField baseRat = new FmtNumericField(m_fmt.getValue("HRAT0"), 1e3);
         baseRat.setToolTipText("Enter HRAT0 where HRAT = HRAT0 / TUNE");
         // The same applies to HRAT0. The tooltips give the relation HRAT = HRAT0 / TUNE; for
         // example, HRAT0 63000 with TUNE 2 gives 31500.
         m_primaryFields.add(baseRat);

         con2.anchor = GridBagConstraints.WEST;
         con2.fill = GridBagConstraints.HORIZONTAL;
         con2.insets.left = 3;
         lineRateLayout.setConstraints(baseRat, con2);
         lineRatePanel.add(baseRat);

         QDLabel kHzLabel = FmtUI.createUnitLabel("KHz"); // right-most label
         con2.gridx++;

         con2.anchor = GridBagConstraints.WEST;
         con2.fill = GridBagConstraints.NONE;
         lineRateLayout.setConstraints(kHzLabel, con2);
         lineRatePanel.add(kHzLabel);

         con.gridy = 2;
         con.insets.top = 1;
         layout.setConstraints(lineRatePanel, con);
         panel.add(lineRatePanel);

         // Vertical version of left panel has a filler label "[ ]" in row 3 of
         // panel
      } else {
         // The vertical header fills row 2 with a blank label, keeping its data rows aligned with
         // the horizontal panel's.
         JTextField filler = createRowLabel(" ");

         con.gridy = 2;
         con.insets.top = 1;
         layout.setConstraints(filler, con);
         panel.add(filler);
      }
   }

   /***************************************************************************
    * Common functionality required by left and right rate panels
    **************************************************************************/
   private void addRow(int gridy, String fieldName, String fieldUnit, boolean isCalculated,
         String eqUnit, QDPanel panel, CmdValue eval, double eq) {
      // Each call builds one grid row: machine field, its unit, a calculate toggle or blank, a
      // time field, and the time unit. It then records the machine and time fields as a UnitPair.
      GridBagLayout layout = (GridBagLayout) panel.getLayout();
      GridBagConstraints con = new GridBagConstraints();

      con.anchor = GridBagConstraints.EAST;
      con.fill = GridBagConstraints.HORIZONTAL;
      con.insets = new Insets(3, 3, 3, 3);

      con.gridx = 0;
      con.gridy = gridy;

      CmdValue v = m_fmt.getValue(fieldName);
      // When the format lacks the name, a new INT value is used. It is not added to the format, so
      // edits to it never reach m_fmt.
      if (v == null) {
         // #ToDo: Not ideal (but will work)
         v = new CmdValue(CmdValueType.INT, fieldName, 0.0, "");
      }

      FmtNumericField field = new FmtNumericField(v);
      field.setToolTipText("Enter " + v.getName() + " in " + fieldUnit);
      // Registered so the constructor and the range calls can find it by name.
      m_primaryFields.add(field);

      layout.setConstraints(field, con);
      panel.add(field);
      con.gridx++;

      con.anchor = GridBagConstraints.WEST;
      con.fill = GridBagConstraints.NONE;

      // Field unit label ( eg: "Bits" )
      QDLabel unitLabel = FmtUI.createUnitLabel(fieldUnit);
      layout.setConstraints(unitLabel, con);
      panel.add(unitLabel);
      con.gridx++;

      con.anchor = GridBagConstraints.CENTER;
      con.fill = GridBagConstraints.NONE;
      con.insets.left = 20;

      JComponent calcComponent = null;

      if (isCalculated) {
         // The toggle takes the field's name, so a triad spec asking for, say, HTOT gets this
         // button.
         calcComponent = createCalcButton(fieldName);
         calcComponent.setToolTipText("Set " + v.getName() + " as auto-calculated");
      } else {
         // The placeholder keeps the column occupied so the time fields stay aligned across rows.
         calcComponent = createSmallLabel(" ");
      }

      layout.setConstraints(calcComponent, con);
      panel.add(calcComponent);
      con.gridx++;

      con.anchor = GridBagConstraints.WEST;
      con.fill = GridBagConstraints.HORIZONTAL;
      con.insets.left = 3;

      // The time value is a new DOUBLE with the same name as the machine value. The eq scale pairs
      // with eqUnit: 1e-6 with us, 1e-3 with ms.
      FmtNumericField time = new FmtNumericField(new CmdValue(CmdValueType.DOUBLE, fieldName, 0.0, ""),
            eq);
      time.setToolTipText("Enter " + v.getName() + " in " + eqUnit);
      m_timeFields.add(time);
      layout.setConstraints(time, con);
      panel.add(time);
      con.gridx++;

      con.anchor = GridBagConstraints.WEST;
      con.fill = GridBagConstraints.NONE;
      QDLabel timeLabel = FmtUI.createUnitLabel(eqUnit);
      layout.setConstraints(timeLabel, con);
      panel.add(timeLabel);

      // The pair ties the two fields to the units selection and to the evaluation rate passed by
      // the caller.
      UnitPair pair = new UnitPair(fieldName, field, time, m_units, eval);

      m_pairs.add(pair);
   }

   /***************************************************************************
    * Create a column of check boxes bound to the given format values
    **************************************************************************/
   private QDPanel createCheckPanel(String [] displayNames, String [] fmtNames) {
      GridBagLayout layout = new GridBagLayout();
      QDPanel ret = new QDPanel(layout);
      ret.setBorder(FmtUI.createLoweredBorder(5));

      GridBagConstraints con = new GridBagConstraints();

      con.anchor = GridBagConstraints.WEST;
      con.fill = GridBagConstraints.NONE;
      con.insets = new Insets(1, 3, 1, 3);

      con.gridx = 0;
      con.gridy = 0;

      con.anchor = GridBagConstraints.WEST;

      // The loop runs over displayNames; fmtNames must have at least as many entries. A name
      // missing from the format passes whatever getValue returns for it straight to the checkbox.
      for (int i = 0; i < displayNames.length; i++) {
         FmtCheckBox l = new FmtCheckBox(m_fmt.getValue(fmtNames[i]), displayNames[i]);
         
         layout.setConstraints(l, con);
         ret.add(l);
         con.gridy++;
      }

      return ret;
   }

   /***************************************************************************
    * Create the options panel with the "Back Porch" toggle
    **************************************************************************/
   private QDPanel createOptPanel() {
      GridBagLayout layout = new GridBagLayout();
      QDPanel ret = new QDPanel(layout);
      ret.setBorder(FmtUI.createLoweredBorder(5));

      GridBagConstraints con = new GridBagConstraints();

      con.anchor = GridBagConstraints.WEST;
      con.fill = GridBagConstraints.NONE;
      con.insets = new Insets(1, 3, 1, 3);

      con.gridx = 0;
      con.gridy = 0;

      con.anchor = GridBagConstraints.WEST;

      QDCheckBox c = new QDCheckBox("Back Porch");
      layout.setConstraints(c, con);
      ret.add(c);

      // Selecting or clearing the box toggles back-porch mode through m_backPorch. It only fires
      // on user action, after the constructor has created the handler.
      c.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            useBackPorch(((QDCheckBox) e.getSource()).isSelected());
         }
      });
      c.setToolTipText("Toggle Pulse Delay / Back Porch fields");

      return ret;
   }

   /***************************************************************************
    * Change between Back-Porch or Trig-Porch mode
    **************************************************************************/
   private void useBackPorch(boolean b) {
      // Depends on the constructor having built the handler; before then this reference is null.
      m_backPorch.enable(b);
   }

   /***************************************************************************
    * Ensure only bits that are enabled are machine/time entry fields
    **************************************************************************/
   private void entryUnitsChanged() {
      // An m_units value of 0 (Machine) reads as false here, so useMach is true.
      boolean useMach = m_units.getBool() == false;

      // Machine triads and the rate triad are enabled in machine mode. Time triads are enabled in
      // time mode, so the rates can only be edited through the triad in machine mode.
      m_hmachTriad.setEnabled(useMach);
      m_vmachTriad.setEnabled(useMach);

      m_htimeTriad.setEnabled(!useMach);
      m_vtimeTriad.setEnabled(!useMach);

      m_rateTriad.setEnabled(useMach);
   }

   /***************************************************************************
    * Update the hbpd value
    **************************************************************************/
   private void updateHbpd() {
      // Reads the current AVST to choose the formula. AVST values not listed in the switch leave
      // HBPD at 0.
      int avst = m_fmt.getInt("AVST");
      int hbpd = 0;

      switch (avst) {
         case 10:
         case 15:
            // For example, HSPW 4 gives an HBPD of 8.
            hbpd = 2 * m_fmt.getInt("HSPW");
            break;
         case 12:
            // For example, HSPW 4 and HSPD 6 give 4 + 18 = 22.
            hbpd = m_fmt.getInt("HSPW") + 3 * m_fmt.getInt("HSPD");
            break;
      }

      // Written back to the read-only HBPD field's value, which that field displays.
      m_fmt.getValue("HBPD").setInt(hbpd);
   }
}
