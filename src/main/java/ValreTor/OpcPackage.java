package ValreTor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Reads an OPC package (a zip archive holding "[Content_Types].xml" and "_rels" parts) and exposes
 * its relationships, core properties, content types and one selected part. It listens to the zip
 * and XML helpers' events. Extracted bytes are captured while a part is being read, and every
 * other event goes to the optional progress listener.
 */
public class OpcPackage extends ComponentBase implements ZipEventListener, XmlEventListener {
    private ZipPackage zipPackage;
    private String packagePath;
    private Vector relationships; // of Relationship objects
    private Vector coreProperties; // of CoreProperty objects
    private Vector contentTypes; // of ContentTypeEntry objects
    private String partName = "";
    /**
     * Never null. The setters replace a null PartName with "" and null PartData with EMPTY_DATA.
     */
    private byte[] partData = EMPTY_DATA;

    private XmlDocument2 xmlHandler = null; // handles operations with Xml parts
    private ProgressListener progressListener = null;

    // Global options
    private boolean normalizeNames = true;
    // Collects the extracted bytes of a part while it is being read
    private ByteArrayOutputStream partBuffer;
    // The relationships parts loadRelationships has already followed
    private java.util.Set followedRels;

    public OpcPackage(Object progress, Object context) {
        super(context);
        // Any other object is ignored, and forwarded events then go nowhere.
        if (progress instanceof ProgressListener) {
            this.progressListener = (ProgressListener)progress;
        }

        this.xmlHandler = new XmlDocument2(this, this);
        // The DOM is kept so that the XML property getters can navigate the parsed part
        // afterwards.
        this.xmlHandler.setBuildDom(true);
    }
  
  //Property accessors
    public String getPackagePath() { return this.packagePath; }
    public void setPackagePath(String packagePath) { this.packagePath = packagePath; }
    public Vector /* of Relationship */ getRelationships() { return this.relationships; }

    public Vector /* of CoreProperty */ getCoreProperties() { return this.coreProperties; }

    public Vector /* of ContentTypeEntry */ getContentTypes() { return this.contentTypes; }

    public String getPartName() { return this.partName; }
    public void setPartName(String value) {
        this.partName = value;
        if (this.partName == null) this.partName = "";
    }

    public byte[] getPartData() { return this.partData; }
    public void setPartData(byte[] value) {
        this.partData = value;
        if (this.partData == null) this.partData = EMPTY_DATA;
    }

    public Vector getParts() { return this.xmlHandler.getParts(); }

    public boolean isLoaded() { return this.xmlHandler.isLoaded(); }
    public void setValidating(boolean value) { this.xmlHandler.setValidating(value); }

    public Vector getXmlNodes() { return this.xmlHandler.getXmlNodes(); }

    public Vector getXmlAttributes() { return this.xmlHandler.getXmlAttributes(); }

    public String getXmlText() { return this.xmlHandler.getXmlText(); }
    /**
     * Returns the same value as getXmlText.
     */
    public String getXmlValue() { return this.xmlHandler.getXmlText(); }
    public String getXmlPath() { return this.xmlHandler.getXmlPath(); }

    public String getXmlNamespace() { return this.xmlHandler.getXmlNamespace(); }
    public void setXmlRoot(String root) { this.xmlHandler.setXPath(root); }

    public String getXmlEncoding() { return this.xmlHandler.getXmlEncoding(); }

    public String getXmlVersion() { return this.xmlHandler.getXmlVersion(); }

    public String getXmlStandalone() { return this.xmlHandler.getXmlStandalone(); }

    public boolean isNormalizeNames() { return this.normalizeNames; }
    /** 
     * Whether to normalize part names so that they always
     * start with "/". 
     */
    public void setNormalizeNames(boolean value) {
        this.normalizeNames = value;
    }


    /**
     * Opens the package given by the package path for reading.
     * If the method is unable to open the
     * package for read an exception will be thrown.
     * 
     * @throws OpcException 
     *         If it was not possible to open the package.
     */
    public void openPackage() throws OpcException {
        try {
            this.zipPackage = new ZipPackage(this, this); 
            this.zipPackage.setArchiveFile(this.packagePath);

            // Must run before any part is read, because findPart looks entries up in the file list
            // the scan produces.
            this.zipPackage.scan();

            this.partName = "";

            this.partData = EMPTY_DATA;

            // Content types are loaded before relationships because readRelationships looks up
            // each target's content type. Loaded later, every relationship would get "".
            loadContentTypes();

            // Package relationships are in the "/_rels/" path under the
            // root of the package.
            this.relationships = readRelationships("/_rels/.rels");
            // Core properties are reached through the package relationships, so they must be
            // loaded after those.
            loadCoreProperties();

        } catch(IOException e) {
            /* Inner OpcException objects will be redirecting as
             * they are. Any other exception will be wrapped in an
             * OpcException object.
             */
            throw new OpcException(e);
        }
    }
    /**
     * Closes the opened package and resets the part state.
     *
     * @throws OpcException
     *         If the package could not be closed.
     */
    public void closePackage() throws OpcException {
        if(this.zipPackage != null) {
            this.zipPackage.close();
            this.zipPackage = null;
        }

        // Clears the parse results so they do not outlive the package they came from.
        this.xmlHandler.reset();

        this.partName = "";
        this.partData = EMPTY_DATA;
    }

    
    /** Loads all <b>package</b> relationships, starting at
     * "/_rels/.rels" and following the relationships of
     * every target part recursively.
     */
    public void loadRelationships() throws OpcException {
        try {
            // Replaces any earlier list with the full set in depth-first order: each relationship
            // is followed directly by those of its target part.
            this.relationships = new Vector();
            this.followedRels = new java.util.HashSet();
            this.followedRels.add("/_rels/.rels");

            collectRelationships("/_rels/.rels", this.relationships);

        } catch(IOException e) {
            /* Inner OpcException objects will be redirecting as
             * they are. Any other exception will be wrapped in an
             * OpcException object.
             */
            throw new OpcException(e);
        }
    }

    /** Load all <b>part</b> relationships.
     * Before calling this method make sure you set the PartName
     * property with the name of the part that you want to inspect
     * for relationships.
     */
    public void loadPartRelationships() throws OpcException {
        if(this.partName == null) this.partName = "";

        // Only one leading "/" or "\" is removed. For example, "/word/document.xml" gives dir
        // "word" and file "document.xml", and the path "word/_rels/document.xml.rels".
        // The PartName itself stays as set.
        String partName = this.partName;
        if( partName.startsWith("/") || partName.startsWith("\\") ) {
            partName = partName.substring(1);
        }

        try{

            String dir, file;
 
            if( partName.length() > 0 ) {
                /* Relationship parts are always somewhere in a directory under
                 * the root directory of the package under a directory "_rels".
                 * Extract the path information of the PartName so that we can
                 * build the URI for this part's relationships
                 */
                dir = getParentDirectory(partName);
                // A part at the package root has an empty dir, so "a.xml" gives "/_rels/a.xml.rels".
                file = getFileName(partName);

                this.relationships = readRelationships( dir + "/_rels/" + file + ".rels" );

            } else {
                // An empty PartName reads the package relationships.
                this.relationships = readRelationships("/_rels/.rels");
            }  

        } catch(IOException e) {
            /* Inner OpcException objects will be redirecting as
             * they are. Any other exception will be wrapped in an
             * OpcException object.
             */
            throw new OpcException(e);
        }
    }
    
    /** Uses the PartName property for identifying the part
     * to be parsed. When parsing is succesful the parsed
     * part will be accessible through the different XML
     * property methods.
     */
    public void parsePart() throws OpcException {
        InputStream in = null;

        // Reset first, so an empty PartName leaves the handler empty instead of still holding the
        // previous part.
        this.xmlHandler.reset();

        try {
            if(this.partName.length() > 0) {
                in = openPartStream( this.partName );

                if(in == null) {
                    throw new OpcException(268, "Part \"" + this.partName + "\" was not found or it's stored in interleaved format.");
                }

                this.xmlHandler.parse(in);
            }
        } finally {
            // Close failures are ignored so they cannot mask a parse error.
            try {
                if(in != null) in.close();
            } catch(IOException ioEx) {
            }
        }
    }
    
    /** Retrieves the value of the core property with the given
     * name and namespace defined in the property parts of the package.
     * 
     * @param propertyName 
     *          The name of the Core property to retrieve. Core property
     *          names are case insensitive.
     * @param xmlNS
     *          The namespace of the Core property.
     * @return 
     *          A String with the value of the Core property or the 
     *          empty string if none property was selected.
     *          
     */
    public String getCorePropertyValue(String propertyName, String xmlNS) {
        // The name matches case-insensitively, but the namespace must match exactly. With several
        // matches, the first one loaded wins.
        CoreProperty prop = findCoreProperty(propertyName, xmlNS);
        if(prop == null) return "";
        
        return prop.getValue();
    }

    /** Gets the ContentType for the part denoted by PartName attribute. */
    public String getContentType() throws OpcException {
        
        // The raw PartName is used here without normalization. It is compared case-insensitively
        // with Override keys, so it must be written the way those keys are.
        return lookupContentType(this.partName);
    }

    /** Reads all the data for the part given by PartName attribute into the
     * PartData attribute. 
     */
    public void loadPartData() throws OpcException {
        byte[] partData = null;

        // The name is normalized first. For example, "word/./document.xml" and
        // "/word/document.xml" both read the entry "word/document.xml".
        partData = readPartBytes(normalizePartName(this.partName));

        // Set before the check, so on failure PartData is EMPTY_DATA when the exception is thrown.
        this.setPartData(partData);

        if(partData == null) {
            throw new OpcException(268, "Part \"" + this.partName + "\" was not found or it's stored in interleaved format.");
        }
    }

    /** Replaces the content of the part given by partName with the 
     * content in PartData. 
     */
    public void replacePart() throws OpcException {
        java.io.File tempFile = null; 
        String normalizedName = "";
        PackagePart part = null;

        if(this.partData == null || this.partData.length == 0) {
            throw new OpcException(269, "PartData is null or empty. Can't replace a part with no content.");
        }

        // Only a leading "/" is removed and no normalization is done. The name must otherwise
        // equal the zip entry name exactly, case included.
        normalizedName = this.stripLeadingSlash(this.partName);

        part = this.findPart(normalizedName);

        if(part == null) {
            throw new OpcException(268, "Part \"" + this.partName + "\" was not found or it's stored in interleaved format.");
                
        }

        // The new content goes to a temporary file, and the part is pointed at that file's path so
        // the update reads from it.
        tempFile = writeTempFile(this.partData);

        part.setSourceFile(tempFile.getAbsolutePath());

        // Overwrite is set explicitly because readPartBytes turns it off for extraction.
        this.zipPackage.setOverwrite(true);
        try {
            this.zipPackage.update(normalizedName);
        } finally {
            tempFile.delete();
        }
    }

    /** Returns the first Relationship's TargetUri for the given RelationshipType. 
     * If the Relationship type is not defined this method returns the empty string.
     */
    public String getRelationshipTargetByType( String relType) throws OpcException {
        String result = "";

        // Returns the first match in list order, comparing the type exactly and case-sensitively.
        // After loadRelationships, that order is depth-first.
        for(int i = 0; i < this.relationships.size(); i++) {
            Relationship rel = (Relationship)this.relationships.get(i);
            if( relType.equals(rel.getType()) ) {
                result = rel.getTarget();
                break;
            }
        }

        return result;
    }

    /** Initializes all the class members for reuse. */
    public void reset() {
        // Closes first, then installs empty lists so the getters return empty results instead of
        // stale ones.
        this.closePackage();

        this.packagePath = "";

        this.relationships = new Vector();

        this.coreProperties = new Vector();

        this.contentTypes = new Vector();
        
        normalizeNames = true;
    }
   
    /** Gets or sets configuration settings. */
    @Override
    protected String handleConfigSetting(ConfigSetting configSetting) throws OpcException {
        int relIndex;

        if(configSetting.nameIs("normalizePartName")) {
            if( configSetting.isGet() ) {
                // Reading returns "true" or "false". Setting it affects only relationships read
                // afterwards.
                return "" + isNormalizeNames();
            }

            setNormalizeNames(configSetting.getBooleanValue() );

        } else if(configSetting.nameIs("RelationshipIsExternal")) {
            // The index points into the current relationship list. Setting this value has no
            // effect and returns "".
            relIndex = configSetting.getIndex();

            if( configSetting.isGet() ) {
                Relationship rel = (Relationship)this.getRelationships().get(relIndex);
                return "" + rel.isExternal();
            }
        } else {
            return super.handleConfigSetting(configSetting);
        }

        return "";
    }

    // Auxiliary methods
    
    /**
     * Normalizes a URI. The following transformations are done to
     * normalize the URI: 
     * 
     *  # empty segments and segments with only one period are removed.
     *  # any segment that has a double period removes the previous
     *    segment from the path. 
     * 
     * @param uriPartName 
     *          the URI to normalize.
     *          
     * @return the normalized name. A normalized URI path name always starts
     *         with an slash "/" unless it is empty.
     * */
    private static String normalizePartName(String uriPartName) {
        // The regex class holds only "/", so a backslash stays inside a segment. Segments are
        // trimmed. For example, "/word/../media/./a.png" gives "/media/a.png", and an empty input
        // gives "".
        String[] segments_ = uriPartName.split("[\\/]");
        String segment;
        String normalizedUri;
        Vector segments = new Vector();

        for(int i=0; i < segments_.length; i++) {
            segment = segments_[i].trim();

            if( PathUtils.isEmpty(segment) || segment.equals(".") ) {

                //Ignore empty or single period segments
                continue;

            } else if(segment.equals("..")) {

                // ".." drops the most recently kept segment, if there is one.
                if(segments.size() > 0) {
                    segments.removeElementAt(segments.size() - 1);
                }
            } else {
                segments.add(segment);
            }
        }

        StringBuffer uriBuf = new StringBuffer();
        for(int i=0; i < segments.size(); i++) {
            uriBuf.append('/').append( segments.elementAt(i).toString() );
        }

        normalizedUri = uriBuf.toString();

        return normalizedUri;
    }

    
    /** Writes the given data into a temporary file and returns the file. */
    private File writeTempFile(byte[] data) throws OpcException {

        java.io.File tempFile = null;
        OutputStream out = null;

        try {

            // Create temp file.
            tempFile = java.io.File.createTempFile("zoxftemp", null);

            out =  new FileOutputStream(tempFile.getAbsolutePath());

            out.write(data);
            out.flush();

        } catch(IOException ioEx) {
            throw new OpcException(ioEx);
        } finally {
            try {
                if(out != null) out.close();
            } catch(IOException ioEx) {
            }
        }
        
        return tempFile;
    }

    /**
     * Finds the Core property with the given name and namespace.
     * 
     * @param propertyName The name of the Core property to retrieve. Core
     *            property names are case insensitive.
     * @param xmlNS The namespace of the Core property.
     * @return The matching Core property or null if none was found.
     * 
     */
    private CoreProperty findCoreProperty(String propertyName, String xmlNS) {
        CoreProperty res = null;
        CoreProperty prop;

        for(int i=0; i < this.coreProperties.size(); i++) {
            prop = (CoreProperty)this.coreProperties.get(i);

            if(propertyName.equalsIgnoreCase(prop.getName()) &&
                prop.getNamespace().equals(xmlNS) ) {
                
                res = prop;
                break;
            }
        }

        return res;
    }

    /**
     * Lookup the ContentType for a given part name.
     * 
     * @param uri A String with the part name.
     * @return the part's content type as a MIME type string.
     */
    private String lookupContentType(String uri) {
        String result = "";
        String ext = "";
        
        // The extension is the text after the last ".", and only when that dot is not at index 0.
        // For example, "/word/document.xml" gives "xml".
        int extIndex = uri.lastIndexOf('.');
        if( extIndex > 0 ) {
            ext = uri.substring(extIndex+1);
        }

        for(int i=0; i < this.contentTypes.size(); i++) {
            ContentTypeEntry ctEntry = (ContentTypeEntry) this.contentTypes.get(i);
            
            // An Override for the exact part name wins over
            // a Default found for the extension.
            if( result.length() != 0 || ctEntry.isOverride() ) {
                if( ctEntry.isOverride() && uri.equalsIgnoreCase(ctEntry.getKey())) {
                    result = ctEntry.getContentType();
                    break;
                }
            } else {
                // Use any default content type found
                if( ext.equalsIgnoreCase(ctEntry.getKey()) ) {
                    result = ctEntry.getContentType();
                }
            }

        }

        return result;
    }

    /** Creates a list of core property objects defined in the core property part. */
    private void loadCoreProperties() throws IOException, OpcException {
        Relationship rel;

        this.coreProperties = new Vector();

        // Only the relationships already in this.relationships are checked. openPackage fills them
        // with the package relationships.
        for(int i = 0; i < this.relationships.size(); i++) {
            rel = (Relationship)this.relationships.get(i);

            if( isCorePropertyRelationship(rel) ) {
                readCoreProperty(rel);
            }
        }

    }

    private boolean isCorePropertyRelationship(Relationship rel) {

        // Extended and custom property parts are collected along with the core properties.
        return rel.getType().equals("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties") ||
               rel.getType().equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties") ||
               rel.getType().equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties");
    }

    private void readCoreProperty(Relationship corePropertyRel) throws IOException {
        InputStream in = null;
        XmlNode propNode;
        CoreProperty prop;

        in = openPartStream( corePropertyRel.getTarget() );

        if(in != null) {
            try {
                XmlDocument2 doc = new XmlDocument2(null, new Object());
                doc.setBuildDom(true);
                doc.parse(in);

                // Every direct child of the root element becomes one property, in document order.
                propNode = doc.rootElement.getFirstChild();

                while(propNode != null) {
                    prop = new CoreProperty(propNode);

                    this.coreProperties.add(prop);

                    propNode = propNode.getNextSibling();
                }

            } finally {
                try {
                    if(in != null) in.close();
                } catch(IOException eio) {
                }
            }
        }
    }

    /**
     * Collects recursively all <b>package</b> and <b>part</b> relationship
     * definitions.
     * 
     * @param targetPath Path inside the package to the file which will be
     *            inspected for related parts.
     * @param relationships Vector in which the relationship definitions will be
     *            collected.
     * @throws IOException
     * @throws OpcException
     */
    private void collectRelationships(String targetPath, Vector relationships) throws IOException, OpcException {
        Vector rels = null;
        String dir, file;

        rels = readRelationships(targetPath);

        for(int i = 0; i < rels.size(); i++) {
            Relationship rel = (Relationship)rels.get(i);

            // Added before descending, so the output is in pre-order.
            relationships.add(rel);

            // Follow the relationships of the target part
            dir = getParentDirectory(rel.getTarget()); 
            file = getFileName(rel.getTarget());
            
            // For example, the target "/word/document.xml" gives "/word/_rels/document.xml.rels".
            targetPath = dir + "/_rels/" + file + ".rels";

            // Each relationships part is followed once, so parts that relate to each other do not
            // recurse forever.
            if (this.followedRels.add(targetPath)) {
                collectRelationships(targetPath, relationships);
            }
        }
    }

    /**
     * Reads the Relationship items from a relationship part.
     *
     * @param targetPath
     *          A String with the path to the relationship part.
     * @return A Vector with Relationship objects.
     */
    private Vector readRelationships(String targetPath) throws IOException, OpcException {

        String sourceDir, targetUri;
        Relationship rel;
        Vector retrievedRels = new Vector();
        InputStream in = null;

        in = openPartStream(targetPath);

        // A relationships part that is absent yields an empty list rather than an error.
        if( in == null ) {
            /* This is a valid case. There exists the posibility
             * that the relationship part will not be present in
             * the package. For example, the ".rels" file may not
             * be present if the part it relates has no outgoing
             * references 
             */
            return retrievedRels;
        }

        try {
            XmlDocument2 doc = new XmlDocument2(null, new Object());
            doc.setBuildDom(true);

            doc.parse(in);

            // Selects the Relationships root, so currentElement below is that element.
            doc.setXPath("/Relationships");

            // The directory in front of "_rels", with a leading "/". For example,
            // "word/_rels/document.xml.rels" gives "/word/", and "/_rels/.rels" gives "/".
            sourceDir = targetPath.substring(0, targetPath.indexOf("_rels"));

            if(!sourceDir.startsWith("/")) sourceDir = "/" + sourceDir;

            XmlNode relNode = doc.currentElement.getFirstChild();

            String contentType;

            while(relNode != null) {
                rel = new Relationship(relNode, sourceDir);

                // Normalize the TargetUri part name so that the same
                // part is always named the same way when it is looked
                // up in the package, e.g.:
                //
                // Pkg relationship ----> A/../B
                // Part relationship ---> /B

                if(this.isNormalizeNames() && !rel.isExternal()) {
                    // Normalize only internal relationships as non internal targets
                    // may not conform to normalized names.
                    targetUri = normalizePartName(rel.getTarget());

                    rel.setTarget(targetUri);
                }

                // The lookup uses the normalized "/"-prefixed name, which is the form Override
                // keys are compared against.
                contentType = lookupContentType(rel.getTarget() );
                rel.setContentType(contentType);

                retrievedRels.add(rel);

                relNode = relNode.getNextSibling();
            }
        } finally {
            in.close();
        }

        return retrievedRels;
    }

    /**
     * Reads and loads the ContentType items from the package's
     * "/[Content_Types].xml" 
     */
    private void loadContentTypes() throws IOException {

        this.contentTypes = new Vector();

        InputStream in = openPartStream("/[Content_Types].xml");

        // Without this part, the list stays empty and every content type lookup returns "".
        if( in == null ) return;

        try {
            XmlDocument2 doc = new XmlDocument2(null, new Object());
            doc.setBuildDom(true);

            doc.parse(in);

            XmlNode typeNode = doc.rootElement.getFirstChild();

            while(typeNode != null) {
                this.contentTypes.add( new ContentTypeEntry(typeNode) );

                typeNode = typeNode.getNextSibling();
            }
        } finally {
            try {
                in.close();
            } catch(IOException eio) {
            }
        }
    }

    private byte[] readPartBytes(String partName) throws OpcException {
        
        String entryName;
        byte[] partBytes = null;

        // onData records a buffer write failure here. It is rethrown in the finally block, after
        // the buffer has been released.
        this.writeError = null;

        entryName = resolvePartName(partName);

        // Null means no entry matched, and callers treat it as "part not found".
        if(entryName == null) return null; // Part not found

        // The extracted data is delivered through onData into partBuffer
        zipPackage.config("WriteToProgressEvent=true");
        // Extraction writes to progress events, which arrive in onData, so no file is written to
        // disk.
        zipPackage.setOverwrite(false);

        // A non-null buffer is what makes onData capture bytes instead of forwarding them. It is
        // cleared afterwards so later data events reach the listener again.
        this.partBuffer = new ByteArrayOutputStream();
        try {

            zipPackage.extract(entryName);

            partBytes = this.partBuffer.toByteArray();

        } finally {
            try {
                this.partBuffer.close();
            } catch(IOException eio) {
                // This exception will be ignored.
            }

            this.partBuffer = null;

            if(this.writeError != null) throw this.writeError;
        }

        return partBytes;
    }

    private InputStream openPartStream(String partName) throws OpcException {

        byte[] partBytes = readPartBytes(partName);

        if(partBytes != null) {
            return new ByteArrayInputStream(partBytes);
        }

        return null; 
    }

    private String resolvePartName(String partName) {

        // Entries inside the package are stored without a leading slash.
        String uri = stripLeadingSlash(partName);

        if(this.partExists(uri)) {
            return uri;
        } else {
            return null;
        }
    }

    private String stripLeadingSlash( String str) {
        String str_ = str;

        if(str_.startsWith("/")) str_ = str_.substring(1);

        return str_;
    }

    /** Returns the package part identified by <i>partName</i>
     * or <b>null</b> when the part was not found.
     */
    private PackagePart findPart(String partName) {
        Vector pkgParts = this.zipPackage.getFiles();

        PackagePart pkgPart;

        for(int i=0; i < pkgParts.size(); i++) {
            pkgPart  = (PackagePart)pkgParts.get(i);

            // An exact, case-sensitive comparison with the stored entry name, which has no leading
            // slash.
            if(partName.equals(pkgPart.getEntryName() ) ) {
                return pkgPart;
            }
        }

        return null;// Package part not found
    }

    /** Checks whether a package part identified by <i>partName</i>
     * exists in the package.
     */
    private boolean partExists(String partName) {

        return this.findPart(partName) != null;
    }

    private String getParentDirectory(String relativeTo) {
        int slashIndex = relativeTo.lastIndexOf('/');

        // A slash at index 0 counts as none, so "/a.xml" gives "".
        if( slashIndex > 0) {
            return relativeTo.substring(0,slashIndex);
        }

        return "";
    }

    private String getFileName( String path ) {
        int slashIndex = path.lastIndexOf('/');

        // The text after the last slash, or the whole name without one. For example, "/a.xml" and
        // "a.xml" give "a.xml".
        return path.substring(slashIndex+1,path.length());
    }
    
    public void onStringList(int id, String[] parms) {
        // NOT USED
    }

    /** Forwards the event to the progress listener. */
    public void onFlagArray(int cbid, boolean[] retFlags) {
	    if(this.progressListener != null) {
	    	this.progressListener.onFlagArray(cbid, retFlags);
	    }
    }

    /**
     * Propagates the progress value to the progress listener.
     * 
     * @param progress Value indicating the advance of the process in a numeric
     *            value.
     */
    public void onProgress(int progress) {

        if( this.progressListener != null ) {
        	this.progressListener.onProgress(progress);
        }
    }

    /** Reports the file name and status to the progress listener. */
    public void onFileEvent( String fileName, int direction, int operation,
        String status, boolean[] retFlags) {

        if(this.progressListener != null) {
        	// The return flags are left untouched.
        	this.progressListener.onStatus(direction, fileName + " File: "	+ status);
        }
    }

    public void onStringArrayFlags(String args[], boolean[] retFlags) {
        if(this.progressListener != null) {
        	this.progressListener.onStringArrayFlags(args, retFlags);
        }
    }

    public void onData(byte[] bytes, String entryName, long offset, int length) {
        // While a part is being read, its bytes go only to the buffer and are not forwarded.
        if(this.partBuffer != null) {
            try {
                this.partBuffer.write(bytes);
            } catch(IOException e) {
                this.writeError = new OpcException(e);
            }
        } else if(this.progressListener != null) {
        	this.progressListener.onData(bytes, entryName, offset, length);
        }
    }

    @Override
    public void onStatus(int code, String message) {
        if(this.progressListener != null) {
        	this.progressListener.onStatus(code, message);
        }
    }

    public void onMessage(String message) {
        if(this.progressListener != null) {
        	this.progressListener.onMessage(message);
        }
    }

    public void onError(String message) {
        if(this.progressListener != null) {
        	this.progressListener.onError(message);
        }
    }

    public void onEntry(String s, String s1, String s2, boolean flag) {
        if(this.progressListener != null) {
        	this.progressListener.onEntry(s, s1, s2, flag);
        }
    }

    public void onInfo(String message) {
        if(this.progressListener != null) {
        	this.progressListener.onInfo(message);
        }
    }

    public void onNamedList(String name, String values[]) {
        if(this.progressListener != null) {
        	this.progressListener.onNamedList(name, values);
        }
    }

    public void onDebug(String message) {
        if(this.progressListener != null) {
        	this.progressListener.onDebug(message);
        }
    }

    public void onTrace(String message) {
        if(this.progressListener != null) {
        	this.progressListener.onTrace(message);
        }
    }

    public void onWarning(String message) {
        if(this.progressListener != null) {
        	this.progressListener.onWarning(message);
        }
    }

    public void onMessageDetail(String key, String value) {
        if(this.progressListener != null) {
        	// Forwarded to the listener as a key/value pair.
        	this.progressListener.onKeyValue(key, value);
        }
    }

    public void onSegment(String s, String s1, String s2, boolean flag) {
        if(this.progressListener != null) {
        	this.progressListener.onSegment(s, s1, s2, flag);
        }
    }

    public void onKeyValue(String key, String value) {
        if(this.progressListener != null) {
        	this.progressListener.onKeyValue(key, value);
        }
    }
}
