/*
 * Builds an always-on-top window listing the session model's input names in a left column and its
 * output names in a right column. It replaces the session's previous IoWindow, taking its position
 * and disposing it, or else opens beside the first frame, and it stores itself in the session
 * before filling the grid.
 */
package config;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public final class IoWindow extends JFrame implements SwingConstants
{

    private EditorSession owner;

    public IoWindow( EditorSession owner )
    {
        this.owner = owner;
        buildLayout();
    }

    private void buildLayout()
    {
        int x, y;
        if ( owner.getIoWindow() != null )
        {
            x = owner.getIoWindow().getX();
            y = owner.getIoWindow().getY();
            owner.getIoWindow().dispose();
        } else
        {
            // Needs a registered first frame; the window opens 10 pixels to its right, aligned
            // with its top.
            x = owner.getFirstFrame().getBounds().x
                    + owner.getFirstFrame().getBounds().width + 10;
            y = owner.getFirstFrame().getBounds().y;
        }
        setDefaultCloseOperation( DISPOSE_ON_CLOSE );
        setLocation( x, y );
        setAlwaysOnTop( true );

        owner.setIoWindow( this );

        final JPanel panel = new JPanel( new GridBagLayout() );
        panel.setBackground( Color.LIGHT_GRAY );
        final JScrollPane scrollPane = new JScrollPane( panel );

        // Zero rows lets the grid grow as cells are added in pairs, two columns wide, with 5 and 2
        // pixel gaps.
        panel.setLayout( new GridLayout( 0, 2, 5, 2 ) );

        final ArrayList<String> inputs = new ArrayList<String>();
        final ArrayList<String> outputs = new ArrayList<String>();
        
        // Each timer entry puts its element 0 under outputs and its element 2 under inputs; an
        // empty pair then closes the block as a separator row.
        if ( !owner.getModel().listTimers().isEmpty() ){
        	for ( final String [] tmp : owner.getModel().listTimers() ){
        		outputs.add( tmp[0] );
        		inputs.add( tmp[2]);
        	}
			inputs.add( "" );
			outputs.add( "" );
        }

        if ( !owner.getModel().getUserPseudoNames().isEmpty() ){
			for ( final String tmp : owner.getModel().getUserPseudoNames() ){
				inputs.add( tmp );
				outputs.add( tmp );
			}
			inputs.add( "" );
			outputs.add( "" );
		}
        
        // Names already listed in the timer or user blocks are not repeated; the constants false
        // and true always end the inputs.
        for ( final String tmp : owner.getModel().getInputNames() ){
			if ( !inputs.contains( tmp ) ) {
				inputs.add( tmp );
			}
		}
        
        inputs.add( "false" );
        inputs.add( "true" );
        
		for ( final String tmp : owner.getModel().getOutputNames() ){
			if ( !outputs.contains( tmp ) ) {
				outputs.add( tmp );
			}
		}
        
        // Pads the shorter column with empty cells so the loop below can read outputs at every
        // input index; 7 inputs and 4 outputs give three padding cells in outputs.
        final int size = Math.abs( inputs.size() - outputs.size() );
        for ( int i = 0; i < size; i++ ){
        	if ( inputs.size() > outputs.size() ){
        		outputs.add( "" );
        	}
        	else {
        		inputs.add( "" );
        	}
        }

        // two-column grid panel
        panel.add( new CellLabel( "Entrées", Color.WHITE, Color.BLUE ) );
        panel.add( new CellLabel( "Sorties", Color.WHITE, Color.BLUE ) );

        for ( int i = 0; i < inputs.size(); i++ )
        {
					// Empty cells take the panel's light grey, so separators and padding look
					// blank.
					panel.add( new CellLabel( inputs.get( i  ), inputs.get( i ).isEmpty() ? Color.LIGHT_GRAY : Color.WHITE, Color.BLACK ) );
			panel.add( new CellLabel( outputs.get( i ), outputs.get( i ).isEmpty() ? Color.LIGHT_GRAY : Color.WHITE, Color.BLACK ) );
        }

        setContentPane( scrollPane );
        setVisible( true );
        pack();

    }

}
