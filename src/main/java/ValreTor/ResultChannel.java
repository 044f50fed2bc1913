/*
 * Sends result sets out, reads result records back using a template, and logs messages.
 */
package ValreTor;

interface ResultChannel {
   void logMessage(String message);    
   void writeResult(ResultSet resultSet, boolean robustSchema) throws ChannelException;
   ResultRecord readResult(ResultSet resultsTemplate) throws ChannelException;
}
