package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Mpu Settings Configuration Tab
 * 
 */
public class MpuSettingsTab implements ParamTabInterface, ChangeListener {

	private final static Logger LOGGER = Logger.getLogger(MpuSettingsTab.class.getName());
	
	private String windowName;
	private int index;
	private FreeRTOS freeRTOS;
	
	private JPanel mainPanel;
	private JPanel boardPanel;
	private JPanel regionsPanel;

	/**
	 * constructor
	 * @param windowName
	 * @param index : index of the tab in the freertos window
	 * @param freeRTOS : freeRTOS window, use to get / set values (MainPanel pointer)
	 */
	public MpuSettingsTab(String windowName, int index, FreeRTOS freeRTOS) {
		
		// Only stores the references; no Swing component is built until getUI is called.
		LOGGER.debug("MpuSettingsTab (constructor)");
		this.windowName = windowName;
		this.index = index;
		this.freeRTOS = freeRTOS;
		
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		
	}

	/**
	 * apply modification
	 */
	public void apply() {
		
	}

	/**
	 * cancel modification
	 */
	public void cancel() {
		
	}

	/**
	 * get tab index
	 */
	@Override
	public int getTabIndex() {
		
		LOGGER.debug("getTabIndex: " + index);
		return index;
	}

	/**
	 * get tab title
	 */
	@Override
	public String getTabTitle() {
		LOGGER.debug("getTabTitle");
		return windowName;
	}

	/**
	 * get tab main panel
	 */
	@Override
	public Component getUI() {
		
		// Get MPU used parameter
        int mpuUsed = freeRTOS.getParameterValue("USE_MPU");
            
        LOGGER.debug(mpuUsed);
        
        // build for display MPU used / not used		
		mainPanel = new JPanel();
		// A new mainPanel is built on every call, so each call reflects the current USE_MPU value
		// and replaces the previous panel reference.
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		// board panel

		
		// mpu activated = 2
		if (mpuUsed == 2) {
		
			// Only USE_MPU equal to 2 gets the board panel; every other value, 0 included, falls
			// through to the text notice below.
			boardPanel = new JPanel();
			boardPanel.setLayout(new BoxLayout(boardPanel, BoxLayout.Y_AXIS));

			// for test only :
			if (mpuUsed == 0)
				boardPanel.add(new JButton("no mpu"));
			else
				boardPanel.add(new JButton("with mpu"));

        	// Line style and title font come from TabsConstants, the same values used for the
        	// REGIONS border below.
        	TitledBorder border = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE, "BOARD", TitledBorder.LEFT,
                TitledBorder.TOP, TabsConstants.TITLE_FONT);
        	boardPanel.setBorder(border);

			boardPanel.add(new JButton("toto"));
			boardPanel.add(new JButton("tutu"));

			// regions panel (built but not added to the main panel)
			regionsPanel = new JPanel();
			regionsPanel.setLayout(new BorderLayout());

        	TitledBorder borderTemp = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE,"REGIONS", TitledBorder.LEFT, TitledBorder.TOP, TabsConstants.TITLE_FONT);
        	regionsPanel.setBorder(borderTemp);

			mainPanel.add(boardPanel);
		}
		else {
			
			// Shown for any USE_MPU value other than 2.
			mainPanel.add(new JTextArea("MPU settings not allowed / not yet supported (activity on-going on F4)"));
		}
		
		return mainPanel;
	}

	/**
	 * restore default values
	 */
	public void restore() {
		
	}

	/**
	 * get values
	 */
	public void save() {
		
	}
}
