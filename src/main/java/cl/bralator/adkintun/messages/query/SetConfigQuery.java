/*
 * Wraps one Config object of server addresses, credentials, delays, default names and tolerances,
 * and dispatches itself to QueryVisitor.
 */
package cl.bralator.adkintun.messages.query;

import cl.bralator.adkintun.messages.Query;
import cl.bralator.adkintun.messages.QueryVisitor;
import cl.bralator.adkintun.messages.types.SetConfig;

public class SetConfigQuery extends Query<SetConfig>{
    
    /**
     * Non-static inner class, so every Config instance holds a reference to an enclosing
     * SetConfigQuery.
     */
    public class Config{
        public String version;
        public String user;
        public String key;
        public String tasksServer;
        public String resultsServer;
        public String certFile;
        /**
         * minDelay and maxDelay carry no unit in their names or comments, unlike the Ms and Sec
         * fields below.
         */
        public int minDelay;
        public int maxDelay;
        public String defaultExchange;
        public String defaultResultFail;
        public String defaultResultExec;
        public String defaultResultError;
        public String defaultLogging;
        public String defaultError;
        //milliseconds
        public int consumeToleranceMs; 
        public int rwToleranceMs;
        public int maxTestTimeSec;
        
        public int bwNextTryFactor;
        //milliseconds
        public int bwNextTryDefaultTimeMs;
        public String httpAgent;
        public String dataSource;
        public int feedBufferSize;
    }

    
    /**
     * Null until set or read from JSON; accept does not check it.
     */
    public Config config;
    
    @Override
    public void accept(QueryVisitor visitor) {
        visitor.visit(this);
    }

    
}
