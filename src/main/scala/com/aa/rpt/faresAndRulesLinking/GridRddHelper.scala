/*
 * Thin Scala wrappers over InsightEdge RDD grid calls, all going through the SparkObjects session;
 * getClassTag turns a plain Class into the ClassTag that the read, write and where-clause read
 * methods take implicitly.
 */
package com.aa.rpt.faresAndRulesLinking

import org.apache.spark.api.java.JavaRDD
import org.apache.spark.rdd.RDD
import org.insightedge.spark.implicits.basic._
import spire.ClassTag

object GridRddHelper {

    def getGridRdd[T: ClassTag](): JavaRDD[T] = {
        SparkObjects.sparkSession.sparkContext.gridRdd[T]().toJavaRDD()
    }

    def saveToGrid[T: ClassTag](javaRDD: JavaRDD[T]): Unit = {
         javaRDD.rdd.saveToGrid()
    }

    def getClassTag[T](classt: Class[T]): ClassTag[T] = {
        ClassTag(classt)
    }

    /**
     * The where clause is evaluated by the grid, so only matching objects of type T come back into
     * the RDD.
     */
    def getRDDFromGridWithSQLWhereClause[T: ClassTag](sqlWhereClause: String): RDD[T] = {
        SparkObjects.sparkSession.sparkContext.gridSql[T](sqlWhereClause)
    }
}
