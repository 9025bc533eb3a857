/*
 * Holds a profiler run as a JAXB-bound tree: a frontend mode, the databases, the query packs and
 * optional results, read from and written to a run element. Results nest three deep: Results holds
 * one DatabaseResult per database, each DatabaseResult holds one QueryResult per query, and each
 * QueryResult holds one StageResult per evaluation stage, with Metrics maps attached at stage and
 * query level. A DatabaseResult names its database by XML ID reference to the database path, so
 * every referenced Database must also appear in the databases list of the same document. Two runs
 * combine through merge only when their frontend modes are equal; the databases, query packs and
 * database results of the other run are then appended to this one.
 */
package com.valronix.util.xml.profiling;

import com.valronix.util.exception.UserError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessOrder;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorOrder;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * JAXB object to hold a profiler run configuration and its results.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "run")
@XmlType(propOrder = {
    "frontendMode",
    "databases",
    "queries",
    "results"
})
public class ProfileConfiguration {
    // Two flags read from optional attributes, so a missing attribute leaves its flag false.
    // Equality over both flags is what merge uses to decide whether two runs can be combined.
    @XmlRootElement(name="frontend-mode")
    public static class FrontendMode {
        @XmlAttribute(required = false)
        private boolean computeToString;
        @XmlAttribute(required = false)
        private boolean computeUrl;
        public boolean computeToString() { return computeToString; }
        public boolean computeUrl() { return computeUrl; }
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // 1231 and 1237 are the values Boolean.hashCode gives for true and false; with both
            // flags false the result is 31*(31*1+1237)+1237 = 40545.
            result = prime * result + (computeToString ? 1231 : 1237);
            result = prime * result + (computeUrl ? 1231 : 1237);
            return result;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Exact class comparison, so an instance of a subclass never equals a FrontendMode,
            // even with the same flag values.
            if (getClass() != obj.getClass())
                return false;
            FrontendMode other = (FrontendMode) obj;
            if (computeToString != other.computeToString)
                return false;
            if (computeUrl != other.computeUrl)
                return false;
            return true;
        }
    }
    
    // Wraps named numeric measurements; the TreeMap keeps keys sorted, so the entries are written
    // in key order.
    @XmlRootElement(name = "metrics")
    public static class Metrics {
        @XmlElement
        private TreeMap<String, Double> metrics;
        
        public Metrics() {
            // do nothing 
        }
        
        public Metrics(TreeMap<String, Double> metrics) {
            this.metrics = metrics;
        }
        
        /**
         * Returns the held map itself, not a copy, and null when the no-argument constructor was
         * used and nothing was unmarshalled into it.
         */
        public Map<String, Double> getMetrics() {
            return metrics;
        }
    }
    
    @XmlRootElement(name = "database")
    public static class Database {
        @XmlAttribute
        private String language;

        /**
         * The element text is the database path, and it is also the XML ID that
         * DatabaseResult.database points to, so paths must be unique within one document.
         */
        @XmlValue
        @XmlID
        private String path;

        /**
         * Integer rather than int, so a missing optional attribute stays null instead of reading
         * as 0; outOfHeapRam and timeout follow the same rule.
         */
        @XmlAttribute(required = false)
        private Integer ram;

        @XmlAttribute(required = false)
        private Integer outOfHeapRam;

        @XmlAttribute(required = false)
        private Integer timeout;

        public Database() { }

        public Database(String language, String path) {
            this.language = language;
            this.path = path;
        }

        public String getLanguage() {
            return language;
        }

        public String getPath() {
            return path;
        }

        public Integer getRam() {
            return ram;
        }

        public Integer getOutOfHeapRam() {
            return outOfHeapRam;
        }

        public Integer getTimeout() {
            return timeout;
        }
    }

    // One query pack for a language, with queries, directories and suites each given as repeated
    // child elements.
    @XmlRootElement(name = "queries")
    public static class Queries {
        @XmlAttribute(required = true)
        private String language;

        @XmlElement(name = "query")
        private List<String> queries;

        @XmlElement(name = "directory")
        private List<String> directories;

        @XmlElement(name = "suite")
        private List<String> suites;

        public String getLanguage() {
            return language;
        }

        /**
         * An absent query element leaves the list null, and the caller then gets an empty list;
         * otherwise it gets a read-only view of the stored list. getDirectories and getSuites
         * follow the same pattern.
         */
        public List<String> getQueries() {
            if (queries == null) {
                return Collections.emptyList();
            } else {
                return Collections.unmodifiableList(queries);
            }
        }

        public List<String> getDirectories() {
            if (directories == null) {
                return Collections.emptyList();
            } else {
                return Collections.unmodifiableList(directories);
            }
        }

        public List<String> getSuites() {
            if (suites == null) {
                return Collections.emptyList();
            } else {
                return Collections.unmodifiableList(suites);
            }
        }
    }

    // Identifies the build by platform and two SHA strings, then lists one DatabaseResult per
    // database inside a runs wrapper element.
    @XmlRootElement(name = "results")
    @XmlType(propOrder = {
        "platform",
        "optimiserSha",
        "querySha",
        "databaseResults"
    })
    public static class Results {

        @XmlRootElement(name = "run")
        @XmlType(propOrder = {
            "database",
            "queryResults"
        })
        public static class DatabaseResult {
            // Written as an attribute holding the referenced Database's path; on reading, JAXB
            // resolves that path to the Database object with the same ID elsewhere in the
            // document.
            @XmlAttribute(required = true)
            @XmlIDREF
            private Database database;

            @XmlElement(name = "query", required = true)
            private List<QueryResult> queryResults;

            @XmlRootElement(name = "query")
            @XmlType(propOrder = {
                "stderr",
                "resultSha",
                "stages",
                "queryMetrics"
            })
            public static class QueryResult {

                // One evaluation stage of a query: predicate and state go out as attributes, then
                // result count, results hash, memory text, profile and metrics as child elements
                // in the propOrder sequence.
                @XmlRootElement(name = "stage")
                @XmlType(propOrder = {
                    "numResults",
                    "resultsHash",
                    "memoryData",
                    "profile",
                    "stageMetrics"
                })
                public static class StageResult {

                    @XmlRootElement(name = "profile")
                    @XmlAccessorOrder(XmlAccessOrder.ALPHABETICAL)
                    public static class StageProfile {

                        @XmlElement
                        public Integer extensionals;

                        @XmlElement
                        public Integer intensionals;

                        @XmlElement(name = "non-recursive")
                        public Integer nonRec;

                        @XmlElement(name = "recursive")
                        public Integer rec;

                        @XmlElement(name = "build-results")
                        public Integer buildResults;

                        public StageProfile() { /* do nothing */ }

                        public StageProfile(Integer extensionals,
                                    Integer intensionals,
                                    Integer nonRec,
                                    Integer rec,
                                    Integer buildResults)
                        {
                            this.extensionals = extensionals;
                            this.intensionals = intensionals;
                            this.nonRec = nonRec;
                            this.rec = rec;
                            this.buildResults = buildResults;
                        }
                    }

                    // With no explicit value mapping, each constant is written to XML under its
                    // own name, such as OutOfMemory.
                    @XmlEnum
                    public static enum StageState {
                        Success,
                        Timeout,
                        OutOfMemory,
                        Failure,
                        Cached
                    }

                    // The predicate and state fields carry no annotation; they are bound through
                    // the annotated getters below, each of which has a matching setter.
                    private String predicate;

                    private StageState state;

                    @XmlElement(name="results")
                    private Integer numResults;
                    
                    @XmlElement(name="results-hash")
                    private String resultsHash;

                    @XmlElement(name="memory")
                    private String memoryData;
                    
                    private StageProfile profile;
                    
                    private Metrics stageMetrics;

                    @XmlAttribute
                    public String getPredicate() {
                        return predicate;
                    }
                    
                    public void setPredicate (String predicate){
                        this.predicate=predicate;
                    }

                    @XmlAttribute
                    public StageState getState() {
                        return state;
                    }

                    public void setState(StageState state) {
                        this.state = state;
                    }
                    
                    public void setNumResults(Integer numResults) {
                        this.numResults= numResults;
                    }
                    
                    public void setResultsHash(String resultsHash) {
                        this.resultsHash = resultsHash;
                    }
                    
                    public void setMemoryData(String memoryData) {
                        this.memoryData = memoryData;
                    }

                    @XmlElement
                    public StageProfile getProfile() {
                        return profile;
                    }

                    public void setProfile(StageProfile profile) {
                        this.profile = profile;
                    }

                    @XmlElement(required = false, name="stage-metrics")
                    public Metrics getStageMetrics() {
                        return stageMetrics;
                    }

                    public void setStageMetrics(Metrics metrics) {
                        stageMetrics = metrics;
                    }
                }

                @XmlEnum
                public static enum QueryState {
                    Success,
                    CompilationErrors,
                    Failure
                }

                @XmlAttribute(required = true)
                private String id;

                // Defaults to Success, so a result read without a state attribute, or built with
                // the no-argument constructor, reports Success; the six-argument constructor
                // overwrites it with its argument, null included.
                @XmlAttribute
                private QueryState state = QueryState.Success;

                @XmlAttribute(name="qlo")
                private String qloSha;

                @XmlElement
                private String stderr;

                @XmlElement(name = "result-sha")
                private String resultSha;

                // Each stage is a stage child inside a single stages wrapper element.
                @XmlElementWrapper(name = "stages")
                @XmlElement(name = "stage")
                private List<StageResult> stages;
                
                private Metrics queryMetrics;

                public QueryResult() { /* do nothing */ }

                // stderr is not a parameter here; it stays null until setStderr is called.
                public QueryResult(String id,
                        String qloSha,
                        QueryState state,
                        String resultSha,
                        List<StageResult> stages,
                        Metrics queryMetrics)
                {
                    this.id = id;
                    this.qloSha = qloSha;
                    this.state = state;
                    this.resultSha = resultSha;
                    this.stages = stages;
                    this.queryMetrics = queryMetrics;
                }

                public void setStderr(String stderr)
                {
                    this.stderr = stderr;
                }

                public String getId() {
                    return id;
                }

                public QueryState getState() {
                    return state;
                }

                // Returns an empty collection when no stages were set, otherwise a read-only view
                // of the stored list.
                public Collection<StageResult> getStageResults() {
                    if (stages == null) {
                        return Collections.emptyList();
                    } else {
                        return Collections.unmodifiableCollection(stages);
                    }
                }

                @XmlElement(required = false, name="query-metrics")
                public Metrics getQueryMetrics() {
                    return queryMetrics;
                }

                public void setQueryMetrics(Metrics queryMetrics) {
                    this.queryMetrics = queryMetrics;
                }
            }

            public DatabaseResult() { /*do nothing*/ }

            // Only this constructor creates the queryResults list, and addQueryResult appends to
            // it directly, so an instance from the no-argument constructor has no list until
            // unmarshalling fills one.
            public DatabaseResult(Database database) {
                this.database = database;
                queryResults = new ArrayList<QueryResult>();
            }

            public void addQueryResult(QueryResult queryResult) {
                queryResults.add(queryResult);
            }

            public Database getDatabase() {
                return database;
            }

            public Collection<QueryResult> getQueryResults() {
                if (queryResults == null) {
                    return Collections.emptyList();
                } else {
                    return Collections.unmodifiableCollection(queryResults);
                }
            }
        }


        public Results() {
            /* do nothing*/
        }

        // As with DatabaseResult, only this constructor creates the list that addDatabaseResult
        // and merge append to.
        public Results(String platform,
                    String optimiserSha,
                    String querySha)
        {
            this.platform = platform;
            this.optimiserSha = optimiserSha;
            this.querySha = querySha;
            this.databaseResults = new ArrayList<DatabaseResult>();
        }

        @XmlElement(required=true)
        private String platform;

        @XmlElement(name = "optimiser-sha", required=true)
        private String optimiserSha;

        @XmlElement(name = "query-sha", required=true)
        private String querySha;

        @XmlElementWrapper(name = "runs")
        @XmlElement(name = "run", required=false)
        private List<DatabaseResult> databaseResults;

        public void addDatabaseResult(DatabaseResult databaseResult) {
            databaseResults.add(databaseResult);
        }

        public Collection<DatabaseResult> getDatabaseResults() {
            if (databaseResults == null) {
                return Collections.emptyList();
            } else {
                return Collections.unmodifiableCollection(databaseResults);
            }
        }

        // Appends the other run's DatabaseResult objects themselves, not copies, with no check for
        // a database that is already present. This object's platform and SHA values are kept, and
        // the other's are dropped.
        public void merge(Results other) {
            this.databaseResults.addAll(other.databaseResults);
        }
    }

    @XmlAttribute(name = "name")
    private final String name="<unnamed>";

    @XmlElement(name = "frontend-mode", required=true)
    private FrontendMode frontendMode;

    @XmlElementWrapper(name = "databases", required=true)
    @XmlElement(name = "database", required=true)
    private List<Database> databases;

    @XmlElementWrapper(name = "query-packs", required=true)
    @XmlElement(required=true)
    private List<Queries> queries;

    // Not required, so getResults returns null when the element is missing.
    @XmlElement
    private Results results;

    public String getName() {
        return name;
    }

    public FrontendMode getFrontendMode() {
        return frontendMode;
    }

    public Collection<Database> getDatabases() {
        if (databases == null) {
            return Collections.emptyList();
        } else {
            return Collections.unmodifiableCollection(databases);
        }
    }

    public void setDatabases(Collection<Database> databases) {
        // Copies into a fresh ArrayList, so a later merge grows this object's own list and leaves
        // the caller's collection unchanged.
        this.databases = new ArrayList<>(databases);
    }

    public Collection<Queries> getQueryPacks() {
        if (queries == null) {
            return Collections.emptyList();
        } else {
            return Collections.unmodifiableCollection(queries);
        }
    }

    public void setResults(Results results) {
        this.results = results;
    }

    public Results getResults() {
        return results;
    }

    /**
     * Merge the databases, query packs and results of another run into this one.
     * Fails if the frontend modes differ.
     */
    public void merge(ProfileConfiguration other) {
        // Equality means both computeToString and computeUrl match; the check comes first so
        // nothing is appended when the runs disagree.
        if (!frontendMode.equals(other.frontendMode)) {
            throw new UserError("Profiler results had different frontend modes");
        }
        // Databases and query packs are appended with no duplicate check, so merging a run with
        // itself lists each database twice and repeats its path ID.
        databases.addAll(other.databases);
        // The modes are already equal at this point, so this changes only which instance is held,
        // never the flag values.
        frontendMode = other.frontendMode;
        queries.addAll(other.queries);
        // Both runs must hold results here; this run's database results then grow by the other
        // run's list.
        results.merge(other.results);
    }
}
