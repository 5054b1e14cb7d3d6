package app.favourites;

import com.datamanager.Message;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FavouritesXml {
    /**
     * Shared by every instance and created by the first constructor call that succeeds; it stays
     * null for as long as parser configuration fails.
     */
    static DocumentBuilder builder;


    /**
     * Throws NullPointerException when the attribute is absent, so catalog t and b elements must
     * carry every name read with it.
     */
    private String attrText(Node item, String name) {

        return item.getAttributes().getNamedItem(name).getTextContent();
    }
    private Boolean attrBoolean(Node item, String name) {

        Node attribute = item.getAttributes().getNamedItem(name);

        if ( null == attribute) {

            return false;
        }
        String text = attribute.getTextContent();

        // Only the text "1", after trimming, counts as true; "true", "yes", an absent attribute or
        // any other value gives false.
        return ( text.toLowerCase().trim().compareTo("1") == 0);
    }

    FavouritesXml() {
        try {
            if ( null == builder) {
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                builder = docFactory.newDocumentBuilder();

            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    // write out the favourites
    void writeFavourites(Document doc, Map<String, Set<Message>> favsMap) {
        // The document must be new, because a Document rejects a second root element with a
        // DOMException.
        Element root = doc.createElement("ROOT");
        doc.appendChild(root);

        Set<Map.Entry<String, Set<Message>>> favs = favsMap.entrySet();

        for(Map.Entry<String, Set<Message>> favItem: favs) {
            Element container = doc.createElement("f");
            container.setAttribute("n", favItem.getKey());
            root.appendChild(container);
            for (Message message: favItem.getValue()) {
                writeMessage( doc, container, message);
            }
        }
    }

    void  writeMessage(Document doc, Element container, Message message) {
        Element messageNode = doc.createElement("M");
        container.appendChild(messageNode);
        Element idNode = doc.createElement("I");
        idNode.setTextContent(Integer.toString(message.getId()));
        messageNode.appendChild(idNode);
        Element contentNode = doc.createElement("C");
        contentNode.setTextContent(message.getText());
        messageNode.appendChild(contentNode);
    }

    String childText(Node parent, String childName) {
        String msg="";

        Element e = (Element)parent;
        // Searches all descendants, not only direct children, and uses the first match; when there
        // is none, the empty string is returned.
        NodeList children = e.getElementsByTagName(childName);
        Node item = children.item(0);
        if (null != item) {
            msg = item.getTextContent();
        }
        return  msg;
    }
    // read in favourites
    Map<String, Set<Message>> readFavourites( InputSource stream) throws IOException, SAXException {
        Map<String, Set<Message>>   fileFavourites = new HashMap<>();

        Document document = builder.parse(stream);

        NodeList   fileFavNodes =document.getElementsByTagName("f");

        int fileCount  = fileFavNodes.getLength();

        for (int i = 0; i< fileCount; i++) {

            Node fileCollection = fileFavNodes.item(i);
            // Each f element needs an n attribute; when two share a name, the later one's set
            // replaces the earlier one.
            String filename = fileCollection.getAttributes().getNamedItem("n").getTextContent();
            fileFavourites.put(filename, readMessageSet((Element)fileCollection));


        }
        return fileFavourites;
    }
    // read the catalog: each "t" element becomes a key
    // mapped to its "b" entries by upper-case name


    public SortedMap<NameKey, SortedMap<String,NameKey>>  readCatalog(InputSource stream) throws IOException, SAXException  {
        SortedMap<NameKey, SortedMap<String,NameKey>> keySetMap = new TreeMap<>();
        Document document = builder.parse(stream);
        NodeList keyHeads = document.getElementsByTagName("t");
        int keySetCount  = keyHeads.getLength();
        // add a key - an element to the keys collection

        for (int i = 0; i< keySetCount; i++) {
            Node keyElement = keyHeads.item(i);
            String name = attrText(keyElement, "n");
            Boolean fresh = attrBoolean(keyElement,"new" );
            Boolean rated = attrBoolean(keyElement,"r" );
            // This constructor takes fresh before rated, the reverse of the four-argument
            // constructor used for bundles.
            NameKey key = new NameKey(name, fresh, rated);
            NodeList bundleChildren = ((Element)keyElement).getElementsByTagName("b");
            int bundleCount =bundleChildren.getLength();
            // get the containing map and top it up with locations
            SortedMap<String,NameKey>   locations = new TreeMap<>();
            for (int j = 0; j<bundleCount;j++) {
                Node bundle = bundleChildren.item(j);
                String bundleName = attrText(bundle, "n");
                String filename = attrText(bundle, "f");
                Boolean bundleRated = attrBoolean(bundle,"r" );
                Boolean bundleFresh = attrBoolean(bundle,"new" );
                NameKey locationKey = new NameKey(bundleName, filename, bundleRated, bundleFresh);
                // Bundles are keyed by upper-cased name, so for names that differ only in case,
                // such as "Intro" then "INTRO", only the last one read is kept.
                locations.put(bundleName.toUpperCase(),locationKey);
            }
            // NameKey compares names ignoring case, so a second t element with the same name
            // replaces the locations map while the first key object, with its flags, stays in the
            // map.
            keySetMap.put(key, locations);
        }

        return keySetMap;
    }

    Set<Message> readMessageSet(Element fileElement) {

        NodeList   messageKeys = fileElement.getElementsByTagName("M");

        int messageCount = messageKeys.getLength();
        Set<Message> messages = new HashSet<>(messageCount);
        for (int j = 0; j<messageCount; j++) {
            Node item =messageKeys.item(j);
            Message message = new Message();
            message.setId(Integer.parseInt(childText(item, "I")));
            String txt = childText(item, "C");
            // Strips U+FFFD replacement characters, which stand where bytes could not be decoded
            // as text.
            txt =txt.replaceAll("\uFFFD", "");
            message.setText(txt);
            messages.add(message);
        }

        return  messages;
    }

    Set<Message>   readMessagesFrom( InputSource stream) throws IOException, SAXException {
         Document document = builder.parse(stream);

         // Expects the root element to be the document's first child; a leading comment or
         // processing instruction would make this cast fail.
         Element firstChild = (Element)document.getFirstChild();

       return readMessageSet(firstChild);
    }

    // save all favourites
    public void  writeTo(FileOutputStream stream, Map<String, Set<Message>> favourites) {
        try {
            Document doc = builder.newDocument();
            writeFavourites(doc, favourites);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);

            StreamResult result = new StreamResult(stream);

            transformer.transform(source, result);
            // Closes the caller's stream, so FavouritesStore does not close it itself.
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println("File saved!");
    }
}
