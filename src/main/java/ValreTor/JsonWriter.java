package ValreTor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Writes JSON through a small state machine and also parses JSON input through JsonEngine. Writer
 * states used below: 0 nothing written yet, 1 inside an object expecting a property or its end, 2
 * after a property name expecting its value, 3 inside an array, 4 document complete. Token codes:
 * 0 "{", 1 "}", 2 "[", 3 "]", 4 property name, 5 to 9 values.
 */
public class JsonWriter
    extends ComponentBase
    implements JsonComponent
{
    static final String CACHE_OPTION = "CacheContent";
    static final String TRACK_STACK_OPTION = "TrackNameStackIndexes";
    static final String TRACK_ZERO_OPTION = "XPathZeroBased";
    static final String RETURN_RAW_OPTION = "ReturnRawString";
    static final String INPUT_FORMAT_OPTION = "InputFormat";
    static final String RECORD_START_OPTION = "RecordStartDelimiter";
    static final String RECORD_END_OPTION = "RecordEndDelimiter";
    static final String STARTEND_EVENT_OPTION = "FireEventsOnBrackets";
    static final String FIRE_ELEMENT01_OPTION = "FireEventsForXML";
    static final String ENDELEM_BEFORE_UPDATE_OPTION = "FireEndElementBeforeStackUpdate";
    static final String ACCEPT_NONSPACE_OPTION = "IgnoreExtraChars";
    static final String STRING_PROC_OPTION = "StringProcessingOptions";
    static final String INPUT_STREAM_OPTION = "CloseInputStreamAfterProcess";
    static final String OUTPUT_STREAM_OPTION = "CloseOutputStreamAfterProcess";
    static final String COMPLEXSTART_EVENT_OPTION = "ShowXTextForComplexElement";
    static final String XPATH_NOTATION_OPTION = "XpathNotation";
    static final String PRETTY_PRINT_OPTION = "PrettyPrint";

    private JsonEngine engine;
    private StatusListener2 listener;
    private String filter = "";

    private boolean returnRaw = true;
    private String text = "";
    private StringBuilder output = new StringBuilder();
    private String inputPath = "";
    private String outputPath = "";
    private boolean strict;
    private boolean inputStreamOwned = false;
    private boolean outputStreamOwned = false;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private boolean closeInputAfterProcess = true;
    private boolean closeOutputAfterProcess = true;
    private boolean prettyPrint = false;
    private boolean escapeFlag = true;

    private JsonWriteState state = new JsonWriteState();

    /**
     * listener becomes the event listener only if it implements StatusListener2; otherwise every
     * fire method and onError does nothing. The engine must exist before reset() runs, since
     * reset() calls engine.reset(). An exception from this first reset is swallowed.
     */
    public JsonWriter(final Object listener,
                      final Object context)
    {
        super(context);
        if (listener instanceof StatusListener2) {
            this.listener = (StatusListener2) listener;
        }
        engine = new JsonEngine(this, super.settings);
        encoding.setCharset("UTF-8");
        try {
            reset();
        } catch (ComponentException e) {
            // ignore
        }
    }

    /**
     * Whether or not to build the DOM tree in memory.
     */
    public boolean isBuildDom()
    {
        return engine.isBuildDom();
    }
    
    public void setBuildDom(final boolean buildDom)
    {
        engine.setBuildDom(buildDom);
    }

    /**
     * The input text to process.
     */
    public String getText()
    {
        return text;
    }
    
    public void setText(final String text)
    {
        this.text = text;
    }

    /**
     * The JSON text that was written.
     */
    public String getOutput()
    {
        return output.toString();
    }
    
    /**
     * Replaces the buffer, but when a document starts with no stream or path the first token
     * clears it again.
     */
    public void setOutput(final String output)
    {
        this.output = new StringBuilder();
        this.output.append(output);
    }

    /**
     * Path and filename of the input document.
     */
    public String getInputPath()
    {
        return inputPath;
    }
    
    public void setInputPath(final String inputPath)
    {
        this.inputPath = inputPath;
    }

    /**
     * Path and filename to write the json document to.
     */
    public String getOutputPath()
    {
        return outputPath;
    }
    
    public void setOutputPath(final String outputPath)
    {
        this.outputPath = outputPath;
    }

    public boolean isStrict()
    {
        return strict;
    }
    
    public void setStrict(final boolean strict)
    {
        this.strict = strict;
    }

    public boolean isReturnRaw()
    {
        return returnRaw;
    }
    
    public void setReturnRaw(final boolean returnRaw)
    {
        this.returnRaw = returnRaw;
    }

    /**
     * For XPath query, get current list of elements.
     */
    public Vector getElements()
    {
        return engine.getElements();
    }

    /**
     * Returns an empty vector.
     */
    public Vector getEmptyList()
    {
        return new Vector();
    }

    /**
     * Gets the current Record End delimiter.
     */
    public String getRecordEnd()
    {
        return engine.getRecordEnd();
    }

    /**
     * Null or empty passes; any other text fails with code 702.
     */
    public void checkNotSupported(final String value)
    {
        if (StringUtil.isNullOrEmpty(value) == false) {
            throw new ComponentException(702, "Not yet implemented.");
        }  // end of if block on value
    }  // end of checkNotSupported(String)

    /**
     * For XPath query, get stack indexes of current node.
     */
    public int getStackIndexes()
    {
        return engine.getStackIndexes();
    }

    public String getFilter()
    {
        return filter;
    }
    
    public void setFilter(final String filter)
    {
        this.filter = filter;
    }

    /**
     * The delimiter to use at the start of a record.
     */
    public String getRecordStart()
    {
        return engine.getRecordStart();
    }

    /**
     * The delimiter(s) to use for complex text.
     */
    public String getComplexText()
    {
        return engine.getComplexText();
    }

    public void setRecordEnd(final String recordEnd)
        throws ComponentException
    {
        engine.setRecordEnd(recordEnd);
    }

    /**
     * First delimiter, for name of named (complex) element.
     */
    public String getDelimiterA()
    {
        return engine.getDelimiterA();
    }

    /**
     * Second delimiter, for name of named (complex) element.
     */
    public String getDelimiterB()
    {
        return engine.getDelimiterB();
    }


   public void checkNotSupportedText(final String value)
    {
        if (StringUtil.isNullOrEmpty(value) == false) {
            throw new ComponentException(702, "Not yet implemented.");
        }  // end of if block on value
    }


   public int getStringOptions()
    {
        return engine.getStringOptions();
    }

  
   public void setStringOptions(final int stringOptions)
    {
        engine.setStringOptions(stringOptions);
    }

    /**
     * Resets properties and other values to initial values.
     */
    public void reset()
        throws ComponentException
    {
        // Pretty print, escaping, the close-after-process flags and the references to streams the
        // caller gave are not touched here, so they survive a reset. A stream opened for the
        // output path is closed.
        filter = "";
        text = "";
        output = new StringBuilder();
        inputPath = "";
        strict = false;
        returnRaw = true;
        inputStreamOwned = false;
        if (lengthOf(outputPath) > 0) {
            closeOwnedOutput();
        }  // end of if block
        outputPath = "";
        outputStreamOwned = false;
        engine.reset();
        state.reset();
    }

    /**
     * Processes the input from the configured stream, file or text.
     */
    public void processInput()
        throws ComponentException
    {
        // BuildDom works only with InputFormat 0. The check runs before any stream is opened, so a
        // rejected call touches no file.
        if (engine.getInputFormat() != 0 && isBuildDom() == true) {
            throw new ComponentException(202, "When InputFormat is not SINGLE(0), BuildDOM should be set to false.");
        }  // end of if block on value

        // A non-empty inputPath wins over a stream given to setInputStream. A file opened here is
        // always closed afterwards. A caller's stream is closed only when
        // CloseInputStreamAfterProcess is true, which is the default.
        if (inputStream != null || lengthOf(inputPath) > 0) {
            try {
                engine.reset();
                if (lengthOf(inputPath) > 0) {
                    inputStream = new FileInputStream(inputPath);
                    inputStreamOwned = true;
                } else {
                    inputStreamOwned = closeInputAfterProcess;
                }  // end of else

                final BufferedReader rdr = ReaderUtil.newReader(inputStream, encoding.getInputCharset());
                // 0x20000 is 131072 chars per read. read returns -1 at the end, which ends the
                // loop.
                final char[] buffer = new char[0x20000];
                int amount = 0;
                boolean first = true;

                while ((amount = rdr.read(buffer, 0, buffer.length)) > 0) {
                    // skip a leading byte order mark, at the start of the input only
                    if (first && buffer[0] == 0xFEFF) {
                        engine.parseChars(buffer, 1, amount - 1);
                    } else {
                        engine.parseChars(buffer, 0, amount);
                    }  // end of else
                    first = false;
                }
                // The end of the input completes a number or literal at its end.
                engine.flush();
            } catch (IOException io) {
                throw new ComponentException(305, "Can't read file \"" + inputPath + "\": " + ComponentException.describe(io));
            } finally {
                // An owned stream is closed and dropped, so another processInput call needs a new
                // path or stream.
                if (inputStreamOwned && inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException io) {
                        // ignore
                    }
                    inputStream = null;
                }
            }
        } else {
            // With no path and no stream, the text property is parsed in one call.
            engine.parse(text);
        }  // end of else

        // When the filter names a flag the engine has set, the filter is stored as the record end.
        // Processing then ends by throwing code 0 with DelimiterB as its message, which is
        // distinct from the read failure code 305.
        if (filter.length() > 0 && engine.isFlag(filter)) {
            engine.setRecordEnd(filter);
            throw new ComponentException(0, engine.getDelimiterB());
        }
    }

    /**
     * Flushes the output stream.
     */
    public void flush()
        throws ComponentException
    {
        // The engine is flushed even when the writer state then rejects the call. Flushing the
        // writer is allowed only when idle or after the document is complete (state 4).
        engine.flush();
        if (!state.isIdle() && state.getState() != 4) {
            throw new ComponentException(10232, "Invalid Action: Flush operation is not permitted in the current state.");
        } else
        if (outputStream != null) {
            try {
                outputStream.flush();
            } catch (IOException ioe) {
                throw new ComponentException(304, ComponentException.describe(ioe));
            }
        }
    }
    
    public void processChars(final char[] chars, final int offset, final int length)
    {
        engine.parseChars(chars, offset, length);
    }

    public void writeNotImplemented()
        throws ComponentException
    {
        throw new ComponentException(702, "Not yet implemented.");
    }

    public void writeStartObject()
        throws ComponentException
    {
        writeToken("{", 0);
    }

    public void writeEndObject()
        throws ComponentException
    {
        writeToken("}", 1);
    }

    public void writeStartArray()
        throws ComponentException
    {
        writeToken("[", 2);
    }

    public void writeEndArray()
        throws ComponentException
    {
        writeToken("]", 3);
    }

    public void writeProperty(final String name)
        throws ComponentException
    {
        writeToken(name, 4);
    }

    /**
     * Type 4 values are lowercased and trimmed before the 'true'/'false' check, so " TRUE " is
     * accepted. Types 0, 1, 6 and any unlisted type map to token 9, which is written without
     * quoting or escaping. Type 2 is quoted and escaped, 3 goes through formatValue, and 5 always
     * writes null whatever the text.
     */
    public void writeValue(String text, int type)
        throws ComponentException
    {
        int token = 9;
        switch (type) {
            case 0:
                token = 9;
                break;
            case 1:
                token = 9;
                break;
            case 2:
                token = 5;
                break;
            case 3:
                token = 6;
                break;
            case 4: // Boolean
                token = 7;
                text = text.toLowerCase().trim();
                break;
            case 5:
                token = 8;
                break;
            case 6:
                token = 9;
                break;
        }
        writeToken(text, token);
    }

    /**
     * These are two separate tokens: the property moves the state to 2 and the value brings it
     * back to 1. A rejected value therefore leaves the property name already written.
     */
    public void writeNamedValue(final String name,
                                final String value,
                                final int type)
        throws ComponentException
    {
        writeProperty(name);
        writeValue(value, type);
    }

    /**
     * Goes through token 9, so the text is written as given, without quotes.
     */
    public void writeString(final String text)
        throws ComponentException
    {
        writeValue(text, 6);
    }

    public void writeRaw(final String text)
        throws ComponentException
    {
        throw new ComponentException(702, "Not yet implemented.");
    }

    public void writeUnsupported()
        throws ComponentException
    {
        throw new ComponentException(702, "Not yet implemented.");
    }

    public void writeComment(final String text)
        throws ComponentException
    {
        throw new ComponentException(702, "Not yet implemented.");
    }

    public void setInputStream(final InputStream inputStream)
    {
        this.inputStream = inputStream;
    }

    public void setOutputStream(final OutputStream outputStream)
    {
        this.outputStream = outputStream;
    }

    public boolean isEngineFlag(final String name)
    {
        return engine.isFlag(name);
    }

    public boolean isEngineOption(final String name)
    {
        return engine.isOption(name);
    }

    /**
     * The value at the given position of the name stack.
     */
    public int getStackValue(final int index)
    {
        return engine.getNameStack().valueAt(index);
    }

    /**
     * The name at the given position of the name stack.
     */
    public String getStackName(final int index)
    {
        return engine.getNameStack().nameAt(index);
    }

    /**
     * The current size of the name stack.
     */
    public int getStackSize()
    {
        return engine.getNameStack().size();
    }

    
    /**
     * A query returns the current value as text; a set returns "". Names not listed here go to the
     * base class.
     */
    @Override
    protected String getOption(final ConfigOption option)
        throws ComponentException
    {
        if (option.hasName(CACHE_OPTION)) {
            if (option.isQuery() == true) {
                return "" + engine.isCacheContent();
            } else {
                engine.setCacheContent(option.boolValue());
            }  // end of else
        } else
        if (option.hasName(RETURN_RAW_OPTION)) {
            if (option.isQuery() == true) {
                // ReturnRawString is the inverse of the engine's ProcessStrings flag, so setting
                // it true turns string processing off.
                return "" + !engine.isProcessStrings();
            } else {
                engine.setProcessStrings(!option.boolValue());
            }  // end of else
        } else
        if (option.hasName(ACCEPT_NONSPACE_OPTION)) {
            if (option.isQuery() == true) {
                return "" + engine.isIgnoreExtraChars();
            } else {
                engine.setIgnoreExtraChars(option.boolValue());
            }  // end of else
        } else
        if (option.hasName(STARTEND_EVENT_OPTION)) {
            if (option.isQuery() == true) {
                return "" + engine.isFireEventsOnBrackets();
            } else {
                engine.setFireEventsOnBrackets(option.boolValue());
            }  // end of else
        } else
        if (option.hasName(TRACK_ZERO_OPTION)) {
            if (option.isQuery() == true) {
                return "" + engine.isXPathZeroBased();
            } else {
                engine.setXPathZeroBased(option.boolValue());
            }  // end of else
        } else
        if (option.hasName(TRACK_STACK_OPTION)) {
            if (option.isQuery() == true) {
                return "" + engine.isTrackNameStackIndexes();
            } else {
                engine.setTrackNameStackIndexes(option.boolValue());
            }  // end of else
        } else
        if (option.hasName(ENDELEM_BEFORE_UPDATE_OPTION)) {
            if (option.isQuery() == true) {
                return "" + engine.isFireEndElementBeforeStackUpdate();
            } else {
                engine.setFireEndElementBeforeStackUpdate(option.boolValue());
            }  // end of else
        } else
        if (option.hasName(STRING_PROC_OPTION)) {
            if (option.isQuery() == true) {
                return "" + getStringOptions();
            } else {
                setStringOptions(option.intValue());
            }  // end of else
        } else
        if (option.hasName(XPATH_NOTATION_OPTION)) {
            if (option.isQuery() == true) {
                return "" + engine.getXpathNotation();
            } else {
                engine.setXpathNotation(option.intValue());
            }  // end of else
        } else
        if (option.hasName(INPUT_STREAM_OPTION)) {
            if (option.isQuery() == true) {
                return "" + closeInputAfterProcess;
            } else {
                closeInputAfterProcess = option.boolValue();
            }  // end of else
        } else
        if (option.hasName(OUTPUT_STREAM_OPTION)) {
            if (option.isQuery() == true) {
                return "" + closeOutputAfterProcess;
            } else {
                closeOutputAfterProcess = option.boolValue();
            }  // end of else
        } else
        if (option.hasName(COMPLEXSTART_EVENT_OPTION)) {
            if (option.isQuery() == true) {
                return "" + engine.isShowXTextForComplexElement();
            } else {
                engine.setShowXTextForComplexElement(option.boolValue());
            }  // end of else
        } else
        if (option.hasName(RECORD_START_OPTION)) {
            if (option.isQuery() == true) {
                return engine.getRecordStartDelimiter();
            } else {
                engine.setRecordStartDelimiter(option.stringValue());
            }  // end of else
        } else
        if (option.hasName(RECORD_END_OPTION)) {
            if (option.isQuery() == true) {
                return engine.getRecordEndDelimiter();
            } else {
                engine.setRecordEndDelimiter(option.stringValue());
            }  // end of else
        } else
        if (option.hasName(INPUT_FORMAT_OPTION)) {
            if (option.isQuery() == true) {
                return "" + engine.getInputFormat();
            } else {
                engine.setInputFormat(option.intValue());
            }  // end of else
        } else
        if (option.hasName(PRETTY_PRINT_OPTION)) {
            if (option.isQuery() == true) {
                return "" + prettyPrint;
            } else {
                prettyPrint = option.boolValue();
            }  // end of else
        } else
        if (option.hasName(FIRE_ELEMENT01_OPTION)) {
            // Setting FireEventsForXML also sets FireEventsOnBrackets to the same value, but a
            // query reports only FireEventsForXML.
            if (option.isQuery() == true) {
                return "" + engine.isFireEventsForXML();
            } else {
                engine.setFireEventsOnBrackets(option.boolValue());
                engine.setFireEventsForXML(option.boolValue());
            }  // end of else
        } else {
            return super.getOption(option);
        }  // end of else
        return "";
    }  // getOption(ConfigOption)

    /**
     * Override to delegate method to internal fields.
     */
    @Override
    public void setFlushed(final boolean flushed)
    {
        // The engine is disposed before the base class records the flushed state.
        if (engine != null) {
            engine.dispose();
        }  // end of if block
        super.setFlushed(flushed);
    }  // end of setFlushed(boolean)

    @Override
    public void onError(final int code, final String message)
    {
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    public void fireStartDocument(final String name)
    {
        if (listener != null) {
            listener.onStartDocument(name);
        }
    }  // end of fireStartDocument(String)

    public void fireEndDocument(final String name)
    {
        if (listener != null) {
            listener.onEndDocument(name);
        }
    }  // end of fireEndDocument(String)

    public void fireStartElement(final String name)
    {
        if (listener != null) {
            listener.onStartElement(name);
        }
    }  // end of fireStartElement(String)

    public void fireEndElement(final String name)
    {
        if (listener != null) {
            listener.onEndElement(name);
        }
    }  // end of fireEndElement(String)

    public void fireText(final String text)
    {
        if (listener != null) {
            listener.onText(text);
        }
    }  // end of fireText(String)

    /**
     * Validates the token against the state, opens output on the first token and writes a
     * separating comma. It then updates the container stack, formats and emits the text, and moves
     * the state. Example: writeStartObject, writeNamedValue("a", "1", 0), writeEndObject produces
     * {"a":1}. It ends in state 4, which closes the output.
     */
    private void writeToken(String text, int token)
    {
        final boolean valueToken = token >= 5 && token <= 9;
        final int state2 = state.getState();

        // Runs before openOutput, so an invalid first token neither truncates the output file nor
        // clears the buffer.
        checkState(state2, token);

        boolean additionalToken = false;

        // Only the first token of a document opens the output; later tokens reuse it.
        if (state2 == 0) {
            openOutput();
        }  // end of if block

        /*
         * Add comma,  if already having data and we are a new property,
         * value,  array or object opening tag...
         */
        if ((state2 == 1 && token == 4 && state.getItemCount() > 0) || (state2 == 3 && (valueToken || token == 0 || token == 2) && state.getItemCount() > 0)) {
            // Property names are not counted, only the values and containers after them. A second
            // property in an object is therefore preceded by ",", and so is a second entry in an
            // array.
            additionalToken = true;
        }  // end of if block

        if (additionalToken == true) {
            emit(",");
        }  // end of if block

        switch (token) {
            case 0: // obj
                // The enclosing container counts the new object or array before it is pushed, so
                // the enclosing comma test sees it.
                if (state.inContainer()) {
                    state.countItem();
                }  // end of if block
                state.push(0);
                state.setState(1);
                break;
            case 1: // end obj
                state.pop();
                break;
            case 2: // array
                if (state.inContainer()) {
                    state.countItem();
                }  // end of if block
                state.push(1);
                break;
            case 3: // end array
                state.pop();
                break;
            case 4: // property name
                // Property names and type-2 strings are escaped with escapeFlag, which nothing in
                // this class changes from true.
                text = "\"" + state.escape(text, escapeFlag) + "\":";
                break;
            case 5:
                text = "\"" + state.escape(text, escapeFlag) + "\"";
                break;
            case 6:
                text = state.formatValue(text);
                break;
            case 7: // bool
                // Only an exact lowercase match passes; writeValue has already lowercased and
                // trimmed the text.
                if (text.equals("true") || text.equals("false")) {
                } else {
                    throw new ComponentException(10232, "Bool values must be either 'true' or 'false'.");
                }  // end of else
                break;
            case 8: // null
                text = "null";
                break;
        }

        // Indent is two spaces per depth level. The push for "{" or "[" has already raised the
        // depth, so one level is taken off. Example: {"a":1} with pretty print becomes "{", CRLF,
        // two spaces, "\"a\": 1", CRLF, "}".
        if (prettyPrint) {
            if (state2 != 2) {
                String indent = "";
                int count = state.getDepth();

                if (token == 0 || token == 2) {
                    count--;
                }  // end of if block

                for (int i = 0; i < count; i++) {
                    indent = indent + "  ";
                }  // end of for
                text = indent + text;
            } else {
                // A value after a property name stays on the name's line, after one space.
                text = " " + text;
            }  // end of else
            // Every token except the first of the document and a value after a property starts on
            // a new line with CRLF.
            if (state2 != 0 && state2 != 2) {
                text = "\r\n" + text;
            }
        }  // end of if block

        emit(text);

        /*
         * Update the state after a value or a closing bracket...
         */
        if (valueToken || token == 1 || token == 3) {
            // Closing the outermost container, or writing a bare top-level value, completes the
            // document (state 4). After a property value the state returns to 1 so the next
            // property can follow.
            if (!state.inContainer()) {
                state.setState(4);
            } else
            if (state.getState() == 2) {
                state.setState(1);
            }  // end of else if
        }  // end of if block

        // A property name waits for its value in state 2.
        if (token == 4) {
            state.setState(2);
        }  // end of if block

        // Values are counted after they are written; brackets were counted before being pushed.
        if (state.inContainer() && valueToken) {
            state.countItem();
        }  // end of if block

        // Completion flushes the output and closes it when owned. Any further token is rejected
        // until reset.
        if (state.getState() == 4) {
            closeOutput();
        }  // end of if block
    }


   /**
    * Throws code 10232 for a token not allowed in the current state. State 4 rejects every token.
    */
   private void checkState(final int state,
                            final int token)
    {
        switch (state) {
            case 0: // start state.. cannot get close or property yet..
                if (token == 1 || token == 3 || token == 4) {
                    throw new ComponentException(10232, "Invalid Action: EndObject, EndArray and Property operations are not permitted in the current state.");
                }  // end of if block
                break;
            case 1: // Property state
                if (token != 4 && token != 1) {
                    throw new ComponentException(10232, "Invalid Action: Only properties may be written in the current state.");
                }  // end of if block
                break;
            case 2: // Entry state
                if (token == 1 || token == 3 || token == 4) {
                    throw new ComponentException(10232, "Invalid Action: EndObject, EndArray and Property operations are not allowed in the current state.");
                }  // end of if block
                break;
            case 3: // Inside an array
                if (token == 1 || token == 4) {
                    throw new ComponentException(10232, "Invalid Action: EndObject and Property operations are not allowed in the current state.");
                }  // end of if block
                break;
            case 4: // Complete..
                throw new ComponentException(10232, "Invalid Action: Data cannot be written in the current state.");
        }  // end of switch block on state
    }

    /**
     * A non-empty outputPath wins over a supplied stream and creates or truncates the file.
     * Without either, the in-memory buffer is cleared, so each document replaces the previous
     * output.
     */
    private void openOutput()
    {
        if (outputStream != null || lengthOf(outputPath) > 0) {
            try {
                if (lengthOf(outputPath) > 0) {
                    outputStream = new FileOutputStream(outputPath);
                    outputStreamOwned = true;
                } else {
                    outputStreamOwned = closeOutputAfterProcess;
                }  // end of else
            } catch (IOException io) {
                throw new ComponentException(305, "Cannot write file \"" + outputPath + "\": " + ComponentException.describe(io));
            }
        } else {
            output.setLength(0);
        }  // end of else
    }

    /**
     * Every piece of text, commas included, is reported through fireText before it is written.
     * Stream bytes use the output charset.
     */
    private void emit(final String text)
    {
        fireText(text);
        if (outputStream != null) {
            try {
                outputStream.write(StringUtil.getBytes(text, encoding.getOutputCharset()));
            } catch (IOException io) {
                throw new ComponentException(305, "Cannot write file \"" + outputPath + "\": " + ComponentException.describe(io));
            }
        } else {
            output.append(text);
        }
    }

    /**
     * A stream that is not owned stays open and referenced. A supplied stream with
     * CloseOutputStreamAfterProcess false can therefore take further writes.
     */
    private void closeOutput()
    {
        IOException failure = null;
        if (outputStream != null) {
            try {
                outputStream.flush();
            } catch (IOException io) {
                failure = io;
            }
        }  // end of if block

        closeOwnedOutput();
        if (failure != null) {
            throw new ComponentException(304, ComponentException.describe(failure));
        }  // end of if block
    }

    /** Closes and drops the output stream when this writer opened it. */
    private void closeOwnedOutput()
    {
        if (outputStreamOwned && outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException io) {
                // ignore
            }
            outputStream = null;
        }  // end of if block
    }
}  // end of JsonWriter
