/*
 * Holds FieldDescriptor items in a TypedList and offers lookups either by position or by name.
 * Each lookup returns the descriptor itself, its catalog name or its key. The lookup work is done
 * by the base class's get and find methods. Items are ordered first by catalog name and then by
 * key. The class also gives the base class each item's key and its one named property,
 * CatalogName.
 */
package ValreTor;

//-----------------------------------------------------------------------------
public class FieldList extends TypedList< FieldDescriptor >
//-----------------------------------------------------------------------------
{

//-----------------------------------------------------------------------------
public
FieldList( FieldDescriptor[] fields )
//-----------------------------------------------------------------------------
{
	super( fields );
}

//-----------------------------------------------------------------------------
public
FieldList()
//-----------------------------------------------------------------------------
{
	// An empty array, not null, gives the base class a list with zero items.
	super( new FieldDescriptor[ 0 ] );
}

//-----------------------------------------------------------------------------
public FieldDescriptor
getField( int index )
throws JsonException
//-----------------------------------------------------------------------------
{
	return get( index );
}

//-----------------------------------------------------------------------------
public FieldDescriptor
findField( String name )
throws JsonException
//-----------------------------------------------------------------------------
{
	return find( name );
}

//-----------------------------------------------------------------------------
public String
getCatalogNameAt( int index )
throws JsonException
//-----------------------------------------------------------------------------
{
	// Any JsonException thrown by get, for example for a bad index, reaches the caller before
	// getCatalogName is called.
	return get( index ).getCatalogName();
}

//-----------------------------------------------------------------------------
public String
getCatalogNameOf( String name )
throws JsonException
//-----------------------------------------------------------------------------
{
	return find( name ).getCatalogName();
}

//-----------------------------------------------------------------------------
public String
getKeyAt( int index )
throws JsonException
//-----------------------------------------------------------------------------
{
	return get( index ).getKey();
}

//-----------------------------------------------------------------------------
public String
getKeyOf( String name )
throws JsonException
//-----------------------------------------------------------------------------
{
	return find( name ).getKey();
}

//-----------------------------------------------------------------------------
public FieldDescriptor[]
toArray()
throws Exception
//-----------------------------------------------------------------------------
{
	// The target array already has exactly items.size() slots, so toArray fills that array and
	// returns it.
	return items.toArray( new FieldDescriptor[ items.size() ] );
}

//-----------------------------------------------------------------------------
@Override
public int
compare( FieldDescriptor a, FieldDescriptor b )
//-----------------------------------------------------------------------------
{
	// A null on either side makes the pair compare as equal, so neither side is ever dereferenced.
	if ( a == null || b == null )
		return 0;

	// Catalog name decides first. For example, ("A","z") sorts before ("B","a") even though its
	// key is larger.
	int result = compareStrings( a.getCatalogName(), b.getCatalogName() );
	if ( result != 0 )
		return result;

	// The key is compared only when the catalog names are equal.
	return compareStrings( a.getKey(), b.getKey() );
}

//-----------------------------------------------------------------------------
@Override
protected String
getKey( FieldDescriptor a )
//-----------------------------------------------------------------------------
{
	return a.getKey();
}

//-----------------------------------------------------------------------------
@Override
protected String
getProperty( FieldDescriptor a, String propName )
//-----------------------------------------------------------------------------
{
	// Only "CatalogName" is recognised, and the match ignores case. Any other property name
	// returns an empty string rather than null.
	if ( JsonUtil.equalsIgnoreCase( "CatalogName", propName ) )
		return a.getCatalogName();
	return "";
}

} /* class FieldList */
