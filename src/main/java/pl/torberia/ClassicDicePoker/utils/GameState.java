/*
 * Holds a score grid of rows by three columns. setPoints writes a batch of cells keyed by (row,
 * column) and keeps that batch, so undoLastMove can clear exactly those cells again.
 */
package pl.torberia.ClassicDicePoker.utils;

import android.util.Pair;

import java.util.Map;

import pl.torberia.ClassicDicePoker.BoardAdapter;

public class GameState {
	private Map<Pair<Integer,Integer>,Integer> previousUpdate;
	private int[][] points = new int[BoardAdapter.ROW_COUNT][3];
	public void setPoints(Map<Pair<Integer,Integer>,Integer> update){
		for(Pair<Integer,Integer> position:update.keySet())
			points[position.first][position.second] = update.get(position);
		previousUpdate = update;
	}
	public int getPoints(int row,int column){
		return points[row][column];
	}
	
	/**
	 * Clears only the cells of the latest setPoints call, setting them to 0 rather than to their
	 * earlier values.
	 */
	public void undoLastMove(){
		for(Pair<Integer,Integer> update:previousUpdate.keySet())
			points[update.first][update.second] = 0;
	}
}
