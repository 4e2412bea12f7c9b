/*
 * Holds the state of one editing session: the project folder, the open frames (each with a
 * JTabbedPane of GraphPanel tabs as its first content component), the PseudoIoManager model, the
 * current IoWindow and the simulation thread. The constructor reads the last project path, builds
 * and registers the main frame, then loads the project's XML into its tabs when that file exists.
 * Saving writes the main frame's tabs through XmlProjectWriter, and opening refills them through
 * GraphXmlLoader. startWorker and stopWorker start and end an UpdateTask thread, which loops only
 * while ioEventThread still refers to it.
 */
package config;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import app.export.GraphXmlLoader;
import app.sequencer.editor.PseudoIoManager;
import app.xml.XmlProjectWriter;
import graph.ui.GraphPanel;

public final class EditorSession
{

    /**
     * Relative to the working directory; while its name is exactly ProjetSansNom the project
     * counts as unsaved in getDefaultFileName and saveProject.
     */
    private File projectDir = new File("ProjetSansNom");
    private int  height     = 500;
    private int  width      = 800;

    /**
     * Each new IoWindow disposes the window held here, reuses its position and stores itself, so
     * this field holds the latest one.
     */
    private IoWindow ioWindow = null;
    private String   defaultFileName = "newFile";
    /**
     * Index 0 is the main frame, registered by the constructor; the panel getters expect component
     * 0 of each frame's content pane to be a JTabbedPane of GraphPanel tabs.
     */
    private ArrayList<JFrame>		frames            =	new ArrayList<JFrame>();

    private PseudoIoManager model   = null;
    private JTabbedPane     tabs    = null;

    /**
     * Read by the UpdateTask loop on its own thread, hence volatile; setting it to null ends that
     * loop after its current pass, and startWorker starts a thread only while it is null.
     */
    protected volatile Thread ioEventThread = null;

    // params first subWindow
    private JFrame mainFrame      = null;

    // manage user parameters
    public final File getProjectDir()
    {
        return projectDir;
    }

    public final IoWindow getIoWindow()
    {
        return ioWindow;
    }

    public final void setIoWindow(final IoWindow ioWindow)
    {
        this.ioWindow = ioWindow;
    }

    /**
     * The project folder's name once the project has one, else "newFile".
     */
    public final String getDefaultFileName()
    {
        // A project folder named DEMO gives DEMO; the default folder gives newFile.
        return projectDir.getName().equals( "ProjetSansNom" ) ? defaultFileName : projectDir.getName();
    }

    public final ArrayList<JFrame> getFrames()
    {
        return frames;
    }

    public final void registerFrame( final JFrame f )
    {
        frames.add( f );
    }

    public final void unregisterFrame( final JFrame f )
    {
        frames.remove( f );
    }

    public final ArrayList<GraphPanel> getAllPanels()
    {
        final ArrayList<GraphPanel> allPanels = new ArrayList<GraphPanel>();
        for ( final JFrame f : frames )
        {
			// Collects the tabs of every registered frame in frame order; a cast fails if a
			// frame's first component or a tab has another type.
			for ( final Component tmp : ( (JTabbedPane) f.getContentPane()
					.getComponent( 0 ) ).getComponents() )
			{
                allPanels.add( (GraphPanel) tmp );
            }
        }
        return allPanels;
    }

    public final ArrayList<GraphPanel> getFirstFramePanels()
    {
        final ArrayList<GraphPanel> firstFramePanels = new ArrayList<GraphPanel>();
        for ( int i = 0; i < ( (JTabbedPane) frames.get( 0 ).getContentPane()
				.getComponent( 0 ) ).getTabCount(); i++ )
        {
			firstFramePanels.add( (GraphPanel) ( (JTabbedPane) frames.get( 0 )
					.getContentPane().getComponent( 0 ) ).getComponentAt( i ) );
        }
        return firstFramePanels;
    }

    public final ArrayList<GraphPanel> getOtherFramePanels()
    {
        final ArrayList<GraphPanel> otherFramePanels = new ArrayList<GraphPanel>();
        // Starts at 1 to skip the main frame and keeps only the first tab of each other frame,
        // skipping frames that have no tabs.
        for ( int i = 1; i < frames.size(); i++ )
        {
			if ( ( (JTabbedPane) frames.get( i ).getContentPane()
					.getComponent( 0 ) ).getTabCount() != 0 )
			{
				otherFramePanels.add( (GraphPanel) ( (JTabbedPane) frames.get( i )
						.getContentPane().getComponent( 0 ) ).getComponentAt( 0 ) );
			}
        }
        return otherFramePanels;
    }

    public final PseudoIoManager getModel()
    {
        return model;
    }

    public final JFrame getFirstFrame()
    {
        if ( frames.isEmpty() )
            return null;
        else
            return frames.get( 0 );
    }

    // manage action when clic save or save as
    public final void saveProject()
    {
        // An unsaved project goes through saveProjectAs, which calls back here once projectDir
        // holds the chosen folder.
        if ( projectDir.getName().equals( "ProjetSansNom" ) )
        {
            saveProjectAs();
            return;
        }
        XmlProjectWriter writer = new XmlProjectWriter( projectDir );
        // only the panels of the main tabs are saved
        final ArrayList<GraphPanel> panels = new ArrayList<GraphPanel>();
        // Only the main frame's tabs are written, in tab order.
        for ( int i = 0; i < tabs.getTabCount(); i++ )
        {
            panels.add( (GraphPanel) tabs.getComponentAt( i ) );
        }
        try
        {
            writer.save( panels );
        } catch ( IOException e )
        {
            JOptionPane.showMessageDialog( mainFrame, "Erreur d'écriture du fichier : " + e.getMessage(),
                    "Projet non sauvegardé", JOptionPane.ERROR_MESSAGE );
        }
    }

    public final GraphPanel addPanel( final String name )
    {
        final GraphPanel panel = new GraphPanel( this, model, name );
        tabs.addTab( name, panel );
        return panel;
    }

	public final void openProject()
	{
		JFileChooser fileChooser = new JFileChooser( projectDir );
		fileChooser.setDialogTitle( "Choisir sans l'ouvrir le dossier de sauvegarde" );
		fileChooser.setFileFilter( new FileNameExtensionFilter( "XML File",
				"xml" ) );
		fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
		fileChooser.setApproveButtonText( "Charger projet" );
		// Cancelling returns before any state changes; on approval the chosen XML file's parent
		// folder becomes the project folder.
		int result = fileChooser.showOpenDialog( null );

		File fileChoose;
		if ( result == JFileChooser.APPROVE_OPTION )
		{
			fileChoose = fileChooser.getSelectedFile();
		} else
		{
			return;
		}
		projectDir = fileChoose.getParentFile();
		for ( final Component tmp : tabs.getComponents() )
		{
			tabs.remove( tmp );
		}
		new GraphXmlLoader( this, fileChoose ).loadGraphXml();
		mainFrame.setTitle(
				"Editeur GRAFCETs [" + projectDir.getName() + "]" );
	} 

    public final void saveProjectAs()
    {
    	JFileChooser fileChooser = new JFileChooser( projectDir );
    	fileChooser.setDialogTitle( "Choisir sans l'ouvrir le dossier de sauvegarde" );
    	fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
    	fileChooser.setApproveButtonText( "Sauvegarder projet" );
    	fileChooser.setSelectedFile( projectDir );
    	int result = fileChooser.showOpenDialog( null );
    
    	File fileChoose;
    	if ( result == JFileChooser.APPROVE_OPTION )
    	{
    		fileChoose = fileChooser.getSelectedFile();
    	} else
    	{
    		return;
    	}
    	projectDir = fileChoose;
    	// A folder name with any lowercase letter is replaced by its uppercase twin in the same
    	// parent, and the chosen folder is deleted first when it exists and is empty; list()
    	// returns null for a path that is not a folder, which skips the delete. Example: choosing
    	// an empty /home/u/demo deletes it and sets projectDir to /home/u/DEMO.
    	if ( !projectDir.getName().equals(projectDir.getName().toUpperCase()) ){
    		if ( projectDir.list() != null && projectDir.list().length == 0 )
    		{
    			projectDir.delete();
    		}
    		projectDir = new File( projectDir.getParent() + File.separator
    				+ projectDir.getName().toUpperCase() );
    	}
    	// The name is now all uppercase, so it cannot equal ProjetSansNom and saveProject writes
    	// directly instead of reopening this dialog.
    	saveProject();
    	mainFrame.setTitle(
				"Editeur GRAFCETs [" + projectDir.getName() + "]" );
    }
    
    // the last existing path listed in lastProject.path becomes the project directory
    private void loadLastProject()
    {
        // Resolved against the working directory; a missing file keeps the default folder, and a
        // FileNotFoundException is only printed.
        final File file = new File("lastProject.path");

        if (file.exists())
        {
            try (Scanner scanner = new Scanner(file))
            {
                while (scanner.hasNext())
                {
                    final String sCurrentLine = scanner.nextLine();
                    if (new File(sCurrentLine).exists())
                    {
                        projectDir = new File(sCurrentLine);
                    }
                }
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Strips Gr from every tab title of every frame and returns Gr plus the smallest positive
     * number not in use: titles Gr1, Gr2 and Gr4 give Gr3. A title that is not Gr followed by
     * digits makes Integer.valueOf throw NumberFormatException.
     */
    public final String newPanelName(){
    	final ArrayList<Integer> nums = new ArrayList<Integer>();
    	for ( final JFrame f : frames ){
    		for ( int i = 0; i < ( (JTabbedPane) f.getContentPane().getComponent( 0 ) ).getTabCount(); i++ ){
    			nums.add( Integer.valueOf( ( (JTabbedPane) f.getContentPane().getComponent( 0 ) ).getTitleAt( i ).replace( "Gr", "" ) ) );
    		}
    	}
    	int num = 1;
    	while ( nums.contains( num ) ){ num++; }
    	return "Gr" + String.valueOf( num );
    }

	// public methods used to run or stop the simulation
	public final void startWorker()
	{
		if ( ioEventThread == null )
		{
			model.resetOutputs();
			ioEventThread = new Thread( new UpdateTask( this ) );
			ioEventThread.start();
		}
	}

    public final void stopWorker()
    {
        // The thread is not interrupted: its current pass ends before the outputs are reset, so
        // none of its output writes comes after the reset.
        final Thread worker = ioEventThread;
        // Cleared before joining so the worker's loop test fails at the end of its current pass;
        // join then waits for that pass, its sleep included.
        ioEventThread = null;
        try
        {
            if (worker != null) worker.join();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        model.resetOutputs();

        //Clear the current state of each panel
        for (final GraphPanel p : getAllPanels())
        {

            p.getModel().setCurrentState(null);
            p.repaint();
        }
    }

    // public getter for object in this class
    public final JTabbedPane getTabs()
    {
        return tabs;
    }

    // contructor from pseudoIoManager model and position first subWindow
    public EditorSession( PseudoIoManager model , Rectangle firstFrame)
    {
        // Must run first: the frame title and the XML path below both use projectDir.
        loadLastProject();
        this.model = model;
        mainFrame = new JFrame("Editeur Moore [" + projectDir.getName() + "]");
        mainFrame.setLocation(
                firstFrame.x+ firstFrame.width + 10,
                firstFrame.y);

        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        tabs = new JTabbedPane();
        mainFrame.add(tabs);
        tabs.setPreferredSize(new Dimension(width, height));

        mainFrame.setVisible(true);
        // Registered before any tab is added, so it is frame 0 for getFirstFrame and the panel
        // getters.
        this.registerFrame(mainFrame);
        tabs.add(new GraphPanel(this, model));
        // The project file is the folder name in lowercase plus .xml inside that folder, e.g.
        // DEMO/demo.xml; when present, the default tab added just above is removed before loading.
        final File doc = new File( projectDir.getAbsolutePath() + File.separator + projectDir.getName().toLowerCase() + ".xml" );
        if ( doc.exists() ) {
			for ( final Component tmp : tabs.getComponents() )
			{
				tabs.remove( tmp );
			}
        	new GraphXmlLoader( this, doc ).loadGraphXml();
        }
        
        
        mainFrame.pack();
        
    }

}
