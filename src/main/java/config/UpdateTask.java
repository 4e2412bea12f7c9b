package config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import graph.ui.GraphPanel;
import graph.ui.Arc;

/**
 * Traitement lancé pendant les animations.
 * 
 * Au démarrage, l'étape initiale de chaque panneau devient l'étape courante.
 * 
 * Tant que le flux courant est {@code EditorSession.ioEventThread}, on boucle :
 * activation des étapes atteignables sur chaque panneau, pas de calcul,
 * évaluation des actions des étapes actives puis mise à jour des sorties,
 * avant une courte pause.
 */
public final class UpdateTask implements Runnable
{
    /**
     * Keys are never removed. Once an action has named a signal, that output is written on every
     * later pass.
     */
    private HashMap<String, Boolean> signalValues;
    private EditorSession owner = null;

    public UpdateTask( EditorSession e )
    {
        this.owner = e;
        signalValues = new HashMap<String, Boolean>();

    }

    @Override
    public final void run()
    {
        for (GraphPanel p : owner.getAllPanels())
        {
            p.getModel().setCurrentState(p.getModel().getInitialState());
            p.getModel().addActiveState(p.getModel().getInitialState());
        }
        while ( Thread.currentThread() == owner.ioEventThread )
        {
        	
        	// Every known signal goes back to false, so an output stays true only while some
        	// active step sets it.
        	for ( final String tmp : signalValues.keySet() )
        	{
        		signalValues.put( tmp, false );
        	}
        	for ( final GraphPanel p : owner.getAllPanels() )
        	{
        		// The current step stays active. The targets of its outgoing transitions whose
        		// labels evaluate to true are added.
        		p.getModel().addActiveState( p.getModel().getActiveState() );
        		for ( final Arc tmp : p.getModel().getActiveState().getOutArcs() )
        		{
        			if ( owner.getModel().getEvaluator().evaluate( tmp.label ) )
        			{
        				p.getModel().addActiveState( tmp.target );
        			}
        		}
        	}
            for (final GraphPanel p : owner.getAllPanels())
            {
            	p.getModel().step();
            	// The flag is cleared after each panel's step, but only if it is declared.
            	if ( owner.getModel().getInternalFlagNames().contains( "horlogeEvent" ) ){
            		owner.getModel().writeFlag( "horlogeEvent", false );
            	}
            	p.repaint();
            }

            for (final GraphPanel p : owner.getAllPanels())
            {
            	if (!p.getModel().getActiveState().getAction().trim().equals("")){
            		// Actions are comma-separated. A bare "A" sets A to true, "B=x" sets B to the
            		// value of x, and parts with more than one "=" are ignored. Parts are not
            		// trimmed. When two panels set the same signal, the later panel wins.
            		final String[] commands=p.getModel().getActiveState().getAction().split(",");
            		for (int i = 0; i<commands.length;i++){
            			final String[] temp = commands[i].split( "=" );
            			if (temp.length == 1){
            				signalValues.put(temp[0],true);
            			}
            			if (temp.length == 2){   				
            				signalValues.put(temp[0],owner.getModel().getEvaluator().evaluate( temp[1] ));
            			}
            		}
            		
            	}
            }

            /*
             * on écrit les valeurs calculées sur les sorties
             */
            for (final String triggeredOutput : signalValues.keySet())
            {
                owner.getModel().writeOutput(triggeredOutput, signalValues.get(triggeredOutput));
            }

            //Legere pause avant de reboucler
            try
            {
                // A 50 ms pause allows at most about 20 passes per second.
                Thread.sleep(50);
            } catch (InterruptedException e)
            {
                // An interruption is only printed. The loop goes on while this thread is still the
                // owner's.
                e.printStackTrace();
            }
        }

    }
}
