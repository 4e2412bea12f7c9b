/*
 * Writes a graph panel's contents to files under its controller's project directory: a PNG
 * snapshot and LaTeX documents go into ImagesGenerees, and generated C code goes into
 * CodesGeneres. Each LaTeX export writes a fixed preamble, then a TikZ drawing built from the
 * model's states and arcs. The Q/F and S/G matrices follow when Settings.enabled is true, and for
 * exportTexWithBody a caller-supplied body comes after them. Every export creates its folder first
 * and prints any write error instead of rethrowing it.
 */
package app.export;

import graph.ui.GraphPanel;

import graph.ui.State;

import graph.ui.Arc;

import app.symbolic.ui.SymbolicMatrices;

import config.Settings;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class GraphExporter
{
	private GraphPanel graph;
	
	public GraphExporter(GraphPanel graph)
	{
		this.graph = graph;
	}
	
	public final void exportPng()
	{
		// The result of mkdirs is not checked, so a folder that cannot be created only shows up
		// when the write below fails.
		String dirPath = graph.getController().getProjectDir().getAbsolutePath() + File.separator + "ImagesGenerees";
		
		File dir = new File(dirPath);
		dir.mkdirs();
		
		BufferedImage image = graph.createImage();
		
		// The file is named after the graph alone, so exporting the same graph again overwrites
		// the earlier image.
		File outFile = new File(dir + File.separator + graph.getName() + ".png");
		
		try
		{
			ImageIO.write(image, "png", outFile);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void exportTex()
	{
		String dirPath = graph.getController().getProjectDir().getAbsolutePath() + File.separator + "ImagesGenerees";
		
		File dir = new File(dirPath);
		dir.mkdirs();

		File outFile = new File(dir + File.separator + graph.getName() + ".tex");
		
		// try-with-resources flushes and closes the writer even when a write throws; sections go
		// out in document order, so \end{document} has to stay last.
		try (BufferedWriter out = new BufferedWriter(new FileWriter(outFile)))
		{
			final String head = "% genere par l'éditeur du simulateur\n" +
					" \\documentclass[landscape]{article}\n"+ //détail consernant le format portrait/paysage page
					"\\usepackage{a4}\n" + // pour A4
					"%inclure les trois lignes suivantes dans l'entete pour le graphe\n" +
					"\\usepackage{tikz}\n" +
					"\\newlength{\\basefontfigure}\n" +
					"\\newlength{\\fontfigure}\n" +
					"\\usepackage{amsmath} % pour les matrices\n" +
					"\\begin{document}\n\n";
			
			out.write(head);
			
			//partie graphique basee sur tikz
			
			out.write(tikzGraphTex());
			
			//partie symbolique (matrices)
			
			if (Settings.enabled)
			{
				out.write(symbolicMatricesTex());
			}
			
			out.write("\\end{document}\n");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public final void exportTexWithBody(String body, String name)
	{
		String dirPath = graph.getController().getProjectDir().getAbsolutePath() + File.separator + "ImagesGenerees";
		
		File dir = new File(dirPath);
		dir.mkdirs();

		// Each run of whitespace in name becomes one underscore: graph G with name "mode manuel"
		// gives G-mode_manuel.tex.
		File outFile = new File(dir + File.separator + graph.getName() + "-" + name.replaceAll("\\s+", "_") + ".tex");
		
		try (BufferedWriter out = new BufferedWriter(new FileWriter(outFile)))
		{
			final String head = "% genere par l'éditeur du simulateur\n" +
					" \\documentclass[landscape]{article}\n"+ 
					"\\usepackage{a4}\n" + 
					"%inclure les trois lignes suivantes dans l'entete pour le graphe\n" +
					"\\usepackage{tikz}\n" +
					"\\newlength{\\basefontfigure}\n" +
					"\\newlength{\\fontfigure}\n" +
					"\\usepackage{amsmath} % pour les matrices\n" +
					"\\begin{document}\n\n";
			
			out.write(head);

			//partie graphique basee sur tikz
			
			out.write(tikzGraphTex());
			
			//partie symbolique (matrices)
			
			if (Settings.enabled)
			{
				out.write(symbolicMatricesTex());
			}
			
			// The body is inserted verbatim after the generated sections and before
			// \end{document}, so it must be valid LaTeX body text.
			out.write(body);

			out.write("\\end{document}\n");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds two display-math sections, Q beside F and then S beside G, each separated by ~~~~
	 * ties. Every matrix is rendered through GraphXmlLoader.matrixToTex from a new
	 * SymbolicMatrices built on the current model.
	 */
	private String symbolicMatricesTex()
	{
		String symbolicPart = "";
		symbolicPart += "\n\n%Représentation symbolique du graphe ci-dessus\n\n";
		
		
		symbolicPart += "\\section{Représentation symbolique (matrices Q et F)}\n$$\n";
		symbolicPart += "Q=";
		symbolicPart += GraphXmlLoader.matrixToTex(new SymbolicMatrices(graph.getModel()).getStateNames());
		symbolicPart += "~~~~";//espaces consécutifs
		symbolicPart += "F=";
		symbolicPart += GraphXmlLoader.matrixToTex(new SymbolicMatrices(graph.getModel()).getTransitionMatrix());
		symbolicPart += "$$\n\n";
		
		symbolicPart += "\\section{Représentation symbolique (matrices S et G)}\n$$\n";
		symbolicPart += "S=";
		symbolicPart += GraphXmlLoader.matrixToTex(new SymbolicMatrices(graph.getModel()).getInputNames());
		symbolicPart += "~~~~";//espaces consécutifs
		symbolicPart += "G=";
		symbolicPart += GraphXmlLoader.matrixToTex(new SymbolicMatrices(graph.getModel()).getOutputMatrix());
		symbolicPart += "$$\n\n";
		
		
		return symbolicPart;
	}
	
	
	/**
	 * Coordinates are the panel's pixel values truncated to int; y=-1pt makes y grow downwards as
	 * on screen, and \scale shrinks the whole figure.
	 */
	private String tikzGraphTex()
	{
		String s = "";
		boolean basePanel = (graph instanceof GraphPanel);
			s+="\\section{Graphe d'état}\n\n";
			
			s += " %modifier la ligne \"\\def\\scale{0.6}\" pour régler la taille de la figure\n" +
					"% modifier la ligne \"...gth{\\basefontfigure}{15pt}\" pour changer la taille de la police\n"; 
			
			
			s += "\\begin{center}\n\\def\\scale{0.6}% modifier ici pour l'echelle de la figure tikz \n"
				+ "\\begin{tikzpicture}[scale=\\scale,x=1pt,y=-1pt]\n"
				+ "\\setlength{\\basefontfigure}{15pt}\n"
				+ "\\setlength{\\fontfigure}{\\scale\\basefontfigure}"
				+ "\\fontsize{\\fontfigure}{1.2\\fontfigure}\\selectfont\n";
		
		// Reads the first state's radius, so the model needs at least one state; a radius of 31.0
		// gives \def\diam{15}.
		s += "\\def\\diam{"+((int)(graph.getModel().getStates().get(0).getRadius()/2.0))+"}\n";

		for(State state : graph.getModel().getStates())
		{
			// Each state is drawn as an ellipse using its radius and minor radius, with its label
			// at the centre and its action to the right of its label position.
			s+="\\draw ("+(int)state.getCenter().x+","+(int)state.getCenter().y+")circle [x radius="+(int)state.getRadius()+",y radius="+(int)state.getMinorRadius()+"];\n";
			s+="\\draw ("+(int)state.getCenter().x+","+(int)state.getCenter().y+")node{\\texttt{"+state.getLabel()+"}};\n";
			if(basePanel)
				s+="\\draw ("+state.getLabelPosition().x+","+state.getLabelPosition().y+")node[right]{\\textcolor{blue}{\\texttt{"+state.getAction()+"}}};\n";
		}

		// The arrow starts 15 units left of the initial state's leftmost point and runs 15 units
		// right to meet it: centre x 100 and radius 30 give a start at 55 and an end at 70.
		s+="\\draw [line width=1.5,->,>=stealth] ("+(int)(graph.getModel().getInitialState().getCenter().x - graph.getModel().getInitialState().getRadius() -15)+","+(int)graph.getModel().getInitialState().getCenter().y+")--++(15,0);\n";

		for(Arc arc : graph.getModel().getArcs())
		{
			// Cubic Bezier from controlPoints[0] to controlPoints[3] with [1] and [2] as controls,
			// so each arc needs four points.
			s+="\\draw [->,>=stealth](";
			s+=(int)arc.controlPoints[0].x+","+(int)arc.controlPoints[0].y+") .. controls (";
			s+=(int)arc.controlPoints[1].x+","+(int)arc.controlPoints[1].y+") and (";
			s+=(int)arc.controlPoints[2].x+","+(int)arc.controlPoints[2].y+") .. (";
			s+=(int)arc.controlPoints[3].x+","+(int)arc.controlPoints[3].y+");\n";
			
			// A white rectangle over the label bounds hides the curve under the label text drawn
			// next.
			s+="\\fill [white]("+(int)arc.getLabelBounds().getX()+","+(int)arc.getLabelBounds().getY()+") rectangle ("+(int)(arc.getLabelBounds().getWidth()+arc.getLabelBounds().getX())+","+(int)(arc.getLabelBounds().getHeight()+arc.getLabelBounds().getY())+");\n";
			// An empty label is shown as a red epsilon; any other label shows the arc's toLatex
			// output in blue, in math mode.
			s+="\\draw ("+(int)arc.getLabelBounds().getCenterX()+","+(int)arc.getLabelBounds().getCenterY()+") node{\\textcolor{"+(arc.label.isEmpty()?"red":"blue")+"}{$"+(arc.label.isEmpty()?"\\epsilon":arc.toLatex())+"$}};\n";
		}

		//FIN DU CODE LATEX

		s+="\\end{tikzpicture}\n"
				+  "\\end{center}\n";

		return s;
	}

	/**
	 * Writes the code unchanged to CodesGeneres as <graph>-<name>.c, with whitespace in name
	 * handled as in exportTexWithBody.
	 */
	public final void exportCode(String code, String name)
	{
		String dirPath = graph.getController().getProjectDir().getAbsolutePath() + File.separator + "CodesGeneres";

		File dir = new File(dirPath);
		dir.mkdirs();

		File outFile = new File(dir + File.separator + graph.getName() + "-" + name.replaceAll("\\s+", "_") + ".c");

		try (BufferedWriter out = new BufferedWriter(new FileWriter(outFile)))
		{

			out.write(code);

		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
