/*
 * Copies the bytes of another file into a template's output at the point of an include tag, and
 * can also emit code that performs the same copy. One constructor reads the tag's attributes and
 * working directory from the script element; the other takes the path, file name and working
 * directory directly. At run time, execute brackets includeFile between enter and leave calls on
 * the ResultSet, which supplies the output stream. The file name is resolved against '~' or the
 * working directory before the file is opened and copied.
 */
package ValreTor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public class IncludeDirective implements TemplateStatement {
    static final DirectiveKeyword INCLUDE_TAG;
    private String path;
    private ScriptElement context;
    private AttributeExpression fileSource;
    private String workingDirectory;

    public IncludeDirective(ScriptElement context) throws TemplateException {
        super();
        this.path = null;
        this.fileSource = null;
        this.workingDirectory = null;
        this.context = context;

        // The path comes from the keyword's name resolution for this element, and it is what
        // errors and non-Java writers report.
        this.path = IncludeDirective.INCLUDE_TAG.resolveName(context);
        this.workingDirectory = this.context.template.workingDirectory;

        final Enumeration elements = this.context.attributes.elements();
        while (elements.hasMoreElements()) {
            final ElementAttribute directiveAttribute = (ElementAttribute) elements.nextElement();
            final String name = directiveAttribute.getName();
            final String value = directiveAttribute.getValue();
            // Attribute names are checked by lowercase prefix, so "File", "filename" or
            // "documentPath" pass and anything else throws. Each accepted attribute overwrites
            // fileSource, so when there are several, the last one enumerated wins.
            if (!name.toLowerCase().startsWith("file") && !name.toLowerCase().startsWith("document")) {
                throw new TemplateException(this.getPath(), "Unknown attribute " + name + ".", this.context);
            }
            this.fileSource = new AttributeExpression(value, this.context);
        }
    }

    @Override
    public void execute(final ResultSet rdws) throws JsonException {
        // The location is set before enter, and leave runs in the finally block on success and
        // failure alike. A JsonException is reported through onError and then rethrown unchanged.
        rdws.setLocation(this.context.location);
        rdws.enter(this);
        try {
            includeFile(this, rdws);
        } catch (JsonException ex) {
            rdws.onError(this, ex);
            final JsonException error = ex;
            throw error;
        } finally {
            rdws.leave(this);
        }
    }

    public static void includeFile(final IncludeDirective directive, final ResultSet rdws) throws JsonException {
        final OutputStream out = rdws.getOutputStream();
        // Without an output stream nothing is written, and the file name is not even evaluated.
        if (out == null) {
            return;
        }
        // Evaluated outside the try below, so its errors reach the caller without the "Could not
        // include file" wrapping. A tag without a file attribute has no source: no file name.
        String fileName = directive.fileSource == null ? null : directive.fileSource.evaluate(rdws);
        try {
            // A null or empty evaluated name ends the call quietly, with no error.
            if (fileName == null || fileName.equals("")) {
                return;
            }

            final String wd = directive.workingDirectory;

            // A name containing '~' anywhere goes through home-path resolution and skips the
            // working directory. Otherwise, a non-null working directory is used to resolve the
            // name as a relative path.
            if (fileName.indexOf('~') != -1) {
                fileName = PathResolver.resolveHomePath(rdws, fileName);
            } else {
                if (wd != null) {
                    fileName = PathResolver.resolveRelative(rdws, wd, fileName);
                }
            }

            // Whichever branch ran, the name is resolved once more, and only the resulting path is
            // opened.
            fileName = PathResolver.resolve(rdws, fileName).path;
            InputStream f = null;
            try {
                final ResourceOpener sre = new ResourceOpener(rdws);
                f = sre.open(fileName, "r", false);

                final byte[] data = new byte[10240];
                int dataSize = 0;
                // Each read of up to 10240 bytes is copied into an array holding exactly the bytes
                // read, so a short last read writes no stale bytes. The loop stops when read
                // returns 0 or -1.
                while ((dataSize = f.read(data, 0, data.length)) > 0) {
                    final byte[] newData = ByteUtil.copyRange(data, 0, dataSize);
                    out.write(newData);
                }
            } finally {
                // Errors from close are swallowed, so they cannot replace an error raised by the
                // copy itself.
                try {
                    if (f != null) {
                        f.close();
                    }
                } catch (Exception ex) {}
            }
        } catch (Exception ex2) {
            // Any failure in resolving, opening or copying, TemplateExceptions included, is
            // rethrown as a new TemplateException that names the file.
            throw new TemplateException(directive.getPath(), "Could not include file " + fileName + ". " + ErrorUtil.getMessage(ex2), directive.context);
        }
    }

    @Override
    public String getPath() {
        return this.path;
    }

    /**
     * With a null file name, fileSource stays null and includeFile writes nothing. context also
     * stays null here, so writeExec emits no location line.
     */
    public IncludeDirective(final String path, final String fileName, final String wd) throws TemplateException {
        super();
        this.path = null;
        this.fileSource = null;
        this.workingDirectory = null;
        this.path = path;

        if (fileName != null) {
            this.fileSource = new AttributeExpression(fileName, null);
        }

        this.workingDirectory = wd;
    }

    @Override
    public void generate(final CodeWriter writer) throws JsonException {
        // Java writers get a call statement that repeats the include at run time; any other writer
        // receives only the directive's path as text.
        if (writer instanceof JavaCodeWriter) {
            this.writeExec((JavaCodeWriter)writer);
        } else {
            writer.writeText(this.getPath());
        }
    }

    private void writeExec(final JavaCodeWriter w) throws JsonException {
        if (this.context != null) {
            w.writeLocation(this.context).endLine();
        }
        w.append("RSBIncludecKeyWord").append(".Exec(");
        w.appendExpression("RSBIncludecKeyWord", this.getPath(), this.fileSource, "getWorkingDirectory()").append(", ");
        w.appendOutput().append(")").endStatement();
    }

    static {
        // One keyword under four tag spellings, from which the first constructor derives the
        // directive's path.
        INCLUDE_TAG = new DirectiveKeyword("includec", "rsb:includec", "api:includec", "arc:includec");
    }
}
