// Stand-in for InsightEdge, which no registry here serves: it names the grid space, kept in the
// folder <java.io.tmpdir>/insightedge/<spaceName>.
package org.insightedge.spark.context

case class InsightEdgeConfig(spaceName: String)
