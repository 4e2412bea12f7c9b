/*
 * Converts boolean formulas and string matrices to LaTeX through static helpers, and reads a saved
 * XML project into an editor session through an instance. formulaToTex marks where operands end
 * with spaces and gives each character a level. It then uses findMatchingParen and findSpaceFrom
 * to close each complement with '}' before turning '!' into \overline{. The constructor parses the
 * file, and loadGraphXml then fills the session's model and creates one panel per Onglet element,
 * so it needs a successful parse first.
 */
package app.export;

import config.EditorSession;

import graph.ui.GraphPanel;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GraphXmlLoader 
{
	
	/**
	 * Counting down from 50 means x12 is turned into x_{12} before the x1 pass runs, and x_{12} no
	 * longer contains x1. letter is used as a regex.
	 */
	public static String subscriptIndices(String s, String letter) 
	{
		String result = s;
		for (int digit = 50; digit > 0; digit--)
		{
			result = result.replaceAll(letter+Integer.toString(digit),letter+"_\\{"+Integer.toString(digit)+"}");
		}
		return result;
	}


	/**
	 * Cells are joined with & and every row ends with \\; the column count comes from the first
	 * row, so no row may be shorter. An empty array yields an empty pmatrix.
	 */
	public static String matrixToTex(String[][] matrix)
	{
		String s = "\\begin{pmatrix}\n";
		for (int i = 0; i<matrix.length; ++i)
		{
			s += formulaToTex(matrix[i][0]);
			for(int j = 1; j<matrix[0].length; ++j)
			{
				s += "&"+formulaToTex(matrix[i][j]);
			}
			s+="\\\\\n";
		}
		s += "\\end{pmatrix}";
		
		return s;
	}


	/**
	 * Example: "!a.b" becomes "!a .b ", the space after a becomes '}', and the result is
	 * \overline{a}.b. For "!(a+b)", the '(' becomes a space and its matching ')' becomes '}',
	 * giving \overline{a+b}.
	 */
	public static String formulaToTex(String formulaIn)
	{
		
		//s : formule reconstruite
		//sAdjusted : formule ajustée avec des espaces autour des opérateurs
		//c : caractères de la formule ajustée
		String s, sAdjusted;
		char c[];
		
		// Spaces mark where operands end: one goes before each '.' and each ')', two before each
		// '+'.
		sAdjusted = formulaIn.replaceAll("\\s+","").replaceAll("\\.", " \\.").replaceAll("\\+","  \\+").replaceAll("\\)", " )");
		
		// A trailing complement such as "!a" then has a space at index 2 to end on, so
		// findSpaceFrom does not return -1.
		sAdjusted += " ";//ajout d'un caractère supplémentaire indispensable pour les appels de représentations LaTeX
		
		//niveau de chaque caractère (parenthèses, espaces, complémentaires)

		int level[] = new int[sAdjusted.length()];
		c = new char[sAdjusted.length()];
		
		int currentLevel = 0;

		
		for(int i = 0; i< sAdjusted.length(); i++) // init
		{
			c[i] = sAdjusted.charAt(i);
			
			switch(sAdjusted.charAt(i))
			{
			case ' ':
				// Spaces get 11 and ordinary characters get 12, while parenthesis depths start at
				// 1 and '!' gets 0, so findSpaceFrom can find spaces by level alone.
				level[i] = 11;// gestion spécifique des espaces à longueur fixe
				break;
				
			case '!': // complémentaires sont gérés à part
				level[i] = 0;
				break;
				
			case '(':
				currentLevel++;
				level[i] = currentLevel;
				break;
				
			case ')':
				level[i] = currentLevel--;// même niveau que la parenthèse ouvrante (sera lue avant)
				break;
				
			default:
				level[i] = 12;
			}
		}

		for(int i = 0; i< sAdjusted.length(); i++) // rectification des complémentaires
		{
			if(c[i] == '!')
			{
				// c[i+1] always exists because the appended space means a '!' is never the last
				// character.
				if (c[i+1] == '(')
				{
					c[i+1] = ' ';
					c[findMatchingParen(level, i+1)] = '}';
				}
				else
				{
					// Otherwise the complement ends at the next space, which is just before the
					// next operator or closing parenthesis.
					c[findSpaceFrom(level, i+1)] = '}';
				}
			}
		}

		s="";

		for(int i = 0; i< sAdjusted.length(); i++) // reconstruction correcte de la phrase
		{
			s = s + c[i];
		}
		
		s = s.replaceAll("!", "\\\\overline{");//modifie le début des compléments
		
		
		s = s.replaceAll("\\s+","");// suppresion des espaces
		
		return s;
	}


	private static int findSpaceFrom(int level[], int begin)
	{
		for(int i = begin; i<level.length; ++i)
		{
			if (level[i] == 11) return i;
		}
		return -1;
	}


	/**
	 * A ')' takes its opening parenthesis's depth, and any nested pair is deeper, so the first
	 * later entry at the same level is the matching ')'; returns -1 if there is none.
	 */
	private static int findMatchingParen(int level[], int begin) 
	{
		
		for(int i= begin +1 ; i<level.length; ++i)
		{
			if (level[i]==level[begin]) return i;
		}
		return -1;
	}

	private Document document = null;
	private EditorSession controller = null;

	/**
	 * If the file does not exist, document and controller both stay null; if parsing fails, only
	 * document stays null.
	 */
	public GraphXmlLoader(EditorSession controller, File xmlFile)
	{
		if (xmlFile.exists())
		{
			try
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				//pas de résolution d'entités externes
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				document = builder.parse(xmlFile);
			}
			catch(ParserConfigurationException | SAXException | IOException e)
			{
				e.printStackTrace();
			}

			this.controller = controller;
		}
	}

	/**
	 * Any missing attribute throws a NullPointerException and any unparsable number throws a
	 * NumberFormatException, leaving panels already created in place.
	 */
	public void loadGraphXml()
	{
		//attributs des onglets, relus lors de la création des onglets

		ArrayList<NamedNodeMap> tabsAttributes = new ArrayList<>();

		//construction des onglets

		NodeList tabsNodes = document.getDocumentElement().getElementsByTagName("Onglet");

		for(int i = 0; i < tabsNodes.getLength(); i++)
		{
			tabsAttributes.add(tabsNodes.item(i).getAttributes());
		}

		//tempos du graphe

		NodeList temposNodes = document.getDocumentElement().getElementsByTagName("Tempo");

		for(int i = 0; i < temposNodes.getLength(); i++)
		{
			NamedNodeMap timerAttributes = temposNodes.item(i).getAttributes();

			controller.getModel().addTimer(
					timerAttributes.getNamedItem("Nom").getNodeValue(), 
					Long.valueOf(timerAttributes.getNamedItem("Duree").getNodeValue()),
					timerAttributes.getNamedItem("Fin").getNodeValue()
					);
		}

		//pseudos du graphe

		NodeList pseudosNodes = document.getDocumentElement().getElementsByTagName("Pseudo");

		for(int i = 0; i < pseudosNodes.getLength(); i++)
		{
			NamedNodeMap pseudoAttributes = pseudosNodes.item(i).getAttributes();

			controller.getModel().addUserPseudo(pseudoAttributes.getNamedItem("Nom").getNodeValue());
		}

		//création des onglets

		for(int i = 0; i < tabsNodes.getLength(); i++)
		{
			//nouvelle feuille

			GraphPanel newTab = controller.addPanel(tabsAttributes.get(i).getNamedItem("Nom").getNodeValue());

			//noeuds du graphe

			NodeList stateNodes = ((Element) tabsNodes.item(i)).getElementsByTagName("Etat");

			for(int j = 0; j < stateNodes.getLength(); j++)
			{
				NamedNodeMap stateAttributes = stateNodes.item(j).getAttributes();
				// Boolean.valueOf gives true only for "true" in any case; the action text is
				// trimmed, and every '#' is removed from the colour.
				newTab.addNode(
						stateAttributes.getNamedItem("Nom").getNodeValue(), 
						new Point(
								Integer.valueOf(stateAttributes.getNamedItem("Xposition").getNodeValue()),
								Integer.valueOf(stateAttributes.getNamedItem("Yposition").getNodeValue())
								), 
						Boolean.valueOf(stateAttributes.getNamedItem("Initial").getNodeValue()), 
						stateAttributes.getNamedItem("Action").getNodeValue().trim(), 
						new Point(
								Integer.valueOf(stateAttributes.getNamedItem("XpositionAction").getNodeValue()),
								Integer.valueOf(stateAttributes.getNamedItem("YpositionAction").getNodeValue())
								), 
						stateAttributes.getNamedItem("Couleur").getNodeValue().replace("#", ""));

			}

			//arcs du graphe

			NodeList arcsNodes = ((Element) tabsNodes.item(i)).getElementsByTagName("Arc");

			for(int j = 0; j < arcsNodes.getLength(); j++)
			{
				NamedNodeMap arcAttributes = arcsNodes.item(j).getAttributes();

				// Arcs refer to their end states by the names in Origine and Destination; P0 to P3
				// are the four Bezier points that GraphExporter draws.
				newTab.addArc(
						arcAttributes.getNamedItem("Origine").getNodeValue(),
						arcAttributes.getNamedItem("Destination").getNodeValue(),
						new Point[]{new Point(
								Integer.valueOf(arcAttributes.getNamedItem("P0x").getNodeValue()),
								Integer.valueOf(arcAttributes.getNamedItem("P0y").getNodeValue())
								), 
								new Point(
										Integer.valueOf(arcAttributes.getNamedItem("P1x").getNodeValue()),
										Integer.valueOf(arcAttributes.getNamedItem("P1y").getNodeValue())
										), 
								new Point(
										Integer.valueOf(arcAttributes.getNamedItem("P2x").getNodeValue()),
										Integer.valueOf(arcAttributes.getNamedItem("P2y").getNodeValue())
										), 
								new Point(
										Integer.valueOf(arcAttributes.getNamedItem("P3x").getNodeValue()),
										Integer.valueOf(arcAttributes.getNamedItem("P3y").getNodeValue())
										)}, 
						arcAttributes.getNamedItem("Receptivite").getNodeValue().trim(), 
						Double.valueOf(arcAttributes.getNamedItem("TReceptivite").getNodeValue()), 
						arcAttributes.getNamedItem("Couleur").getNodeValue().replace("#", ""));
			}
		}

		System.out.println("done !");
	}
}
