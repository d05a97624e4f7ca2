/* Stand-in for the Jess rule engine, which is licensed and served by no registry: the engine holding facts, rules and stored objects. */
package jess;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** A small forward-chaining engine: multislot facts, rules with patterns, {@code not} and {@code test}. */
public class Rete
{
	private static final Value TRUE = new Value("TRUE", Value.SYMBOL);
	private static final Value FALSE = new Value("FALSE", Value.SYMBOL);
	private static final Value NIL = new Value("nil", Value.SYMBOL);

	private record Fact(String head, Map<String, List<Value>> slots)
	{
	}

	private record Rule(String name, List<Object> conditions, List<Object> actions)
	{
	}

	private record Activation(String rule, List<Fact> facts, Map<String, Object> bindings)
	{
	}

	private interface Next
	{
		void accept(Map<String, Object> bindings) throws JessException;
	}

	private final Map<String, Rule> rules = new LinkedHashMap<>();
	private final Set<Fact> facts = new LinkedHashSet<>();
	private final Set<Activation> fired = new HashSet<>();
	private final Map<String, Object> storage = new HashMap<>();

	/** Drops all facts and forgets which rules have fired; rules and storage stay. */
	public void reset()
	{
		facts.clear();
		fired.clear();
	}

	/** Evaluates every top-level form in the source and returns the value of the last one. */
	public Value eval(String source) throws JessException
	{
		Value result = NIL;
		for (Object form : Parser.parse(source))
		{
			String head = form instanceof List<?> l && !l.isEmpty() && l.get(0) instanceof Value v ? v.text : "";
			// deftemplate is accepted and ignored here, returning TRUE without defining a
			// template; in Jess it defines the template, and facts asserted later are checked
			// against its slots.
			result = head.equals("defrule") ? defineRule(list(form))
				: head.equals("deftemplate") ? TRUE : evaluate(form, Map.of());
		}
		return result;
	}

	/** Stores a Java object under a name, for {@code (fetch NAME)}. */
	public void store(String name, Object object)
	{
		storage.put(name, object);
	}

	/** Removes every stored object. */
	public void clearStorage()
	{
		storage.clear();
	}

	/** Fires each rule once per new match until nothing new can fire; returns the number of firings. */
	public int run() throws JessException
	{
		int count = 0;
		for (Activation next = nextActivation(); next != null; next = nextActivation(), count++)
		{
			fired.add(next);
			for (Object action : rules.get(next.rule()).actions())
			{
				evaluate(action, next.bindings());
			}
		}
		return count;
	}

	private Value defineRule(List<Object> form) throws JessException
	{
		int start = form.size() > 2 && form.get(2) instanceof Value v && v.type == Value.STRING ? 3 : 2;
		int arrow = form.indexOf(new Value("=>", Value.SYMBOL));
		if (arrow < start)
		{
			throw new JessException("defrule needs a name and '=>': " + form);
		}
		String name = symbol(form.get(1));
		rules.put(name, new Rule(name, form.subList(start, arrow), form.subList(arrow + 1, form.size())));
		fired.removeIf(activation -> activation.rule().equals(name));
		return TRUE;
	}

	/**
	 * This stub fires activations in rule definition order, rescanning every fact after each
	 * firing; Jess orders its agenda by salience and the conflict resolution strategy.
	 */
	private Activation nextActivation() throws JessException
	{
		List<Fact> snapshot = List.copyOf(facts);
		for (Rule rule : List.copyOf(rules.values()))
		{
			List<Activation> found = new ArrayList<>();
			match(rule, 0, Map.of(), List.of(), snapshot, found);
			for (Activation activation : found)
			{
				if (!fired.contains(activation))
				{
					return activation;
				}
			}
		}
		return null;
	}

	/** Matches the rule's conditions from index i on, adding each complete match to out. */
	private void match(Rule rule, int i, Map<String, Object> bindings, List<Fact> matched, List<Fact> all,
		List<Activation> out) throws JessException
	{
		if (i == rule.conditions().size())
		{
			out.add(new Activation(rule.name(), matched, bindings));
			return;
		}
		List<Object> ce = list(rule.conditions().get(i));
		String kind = symbol(ce.isEmpty() ? null : ce.get(0));
		boolean negated = kind.equals("not");
		if ((negated || kind.equals("test")) && ce.size() != 2)
		{
			throw new JessException(kind + " takes exactly one argument: " + ce);
		}
		if (kind.equals("test"))
		{
			if (!evaluate(ce.get(1), bindings).equals(FALSE))
			{
				match(rule, i + 1, bindings, matched, all, out);
			}
			return;
		}
		List<Object> pattern = negated ? list(ce.get(1)) : ce;
		String head = symbol(pattern.isEmpty() ? null : pattern.get(0));
		boolean[] found = {false};
		for (Fact fact : all)
		{
			if (fact.head().equals(head))
			{
				matchSlots(pattern, 1, fact, bindings, b ->
				{
					found[0] = true;
					if (!negated)
					{
						List<Fact> more = new ArrayList<>(matched);
						more.add(fact);
						match(rule, i + 1, b, more, all, out);
					}
				});
			}
		}
		if (negated && !found[0])
		{
			match(rule, i + 1, bindings, matched, all, out);
		}
	}

	private void matchSlots(List<Object> pattern, int k, Fact fact, Map<String, Object> bindings, Next next)
		throws JessException
	{
		if (k == pattern.size())
		{
			next.accept(bindings);
			return;
		}
		List<Object> slot = list(pattern.get(k));
		List<Value> values = fact.slots().getOrDefault(symbol(slot.isEmpty() ? null : slot.get(0)), List.of());
		matchSequence(slot, 1, values, 0, bindings, b -> matchSlots(pattern, k + 1, fact, b, next));
	}

	/** Matches pattern elements from e on against values from v on, trying every split for sequences. */
	private void matchSequence(List<Object> elements, int e, List<Value> values, int v, Map<String, Object> bindings,
		Next next) throws JessException
	{
		if (e == elements.size())
		{
			if (v == values.size())
			{
				next.accept(bindings);
			}
			return;
		}
		if (!(elements.get(e) instanceof Value element))
		{
			throw new JessException("Pattern elements must be atoms: " + elements);
		}
		boolean symbol = element.type == Value.SYMBOL;
		for (int end = v; end <= values.size(); end++)
		{
			Map<String, Object> b;
			if (symbol && element.text.startsWith("$?"))
			{
				b = bind(bindings, element.text.substring(2), List.copyOf(values.subList(v, end)));
			}
			else if (end != v + 1)
			{
				continue;
			}
			else
			{
				b = symbol && element.text.startsWith("?") ? bind(bindings, element.text.substring(1), values.get(v))
					: element.equals(values.get(v)) ? bindings : null;
			}
			if (b != null)
			{
				matchSequence(elements, e + 1, values, end, b, next);
			}
		}
	}

	/** The bindings with name bound to value, or null if name is bound to something else; "" binds nothing. */
	private static Map<String, Object> bind(Map<String, Object> bindings, String name, Object value)
	{
		if (name.isEmpty() || bindings.containsKey(name))
		{
			return name.isEmpty() || bindings.get(name).equals(value) ? bindings : null;
		}
		Map<String, Object> more = new HashMap<>(bindings);
		more.put(name, value);
		return more;
	}

	private Value evaluate(Object expression, Map<String, Object> bindings) throws JessException
	{
		if (expression instanceof Value atom)
		{
			if (lookup(atom, bindings) instanceof Value value)
			{
				return value;
			}
			throw new JessException("A multifield is not allowed here: " + atom);
		}
		List<Object> form = list(expression);
		String name = symbol(form.isEmpty() ? null : form.get(0));
		if (name.equals("assert"))
		{
			return assertFacts(form, bindings);
		}
		List<Value> args = arguments(form, bindings);
		int need = switch (name)
		{
			case "eq", "neq", ">", "call" -> 2;
			case "str-length", "fetch" -> 1;
			case "str-cat" -> 0;
			// Only these functions exist in this stub; any other name, including Jess built-ins
			// such as arithmetic or and/or, throws here.
			default -> throw new JessException("Unknown function: " + name);
		};
		if (args.size() < need || need == 1 && args.size() > 1)
		{
			throw new JessException(name + ": wrong number of arguments: " + args.size());
		}
		Value first = args.isEmpty() ? NIL : args.get(0);
		List<Value> rest = args.subList(Math.min(1, args.size()), args.size());
		switch (name)
		{
			case "eq":
				return rest.stream().allMatch(first::equals) ? TRUE : FALSE;
			case "neq":
				return rest.stream().noneMatch(first::equals) ? TRUE : FALSE;
			case ">":
				for (int i = 1; i < args.size(); i++)
				{
					if (number(args.get(i - 1)) <= number(args.get(i)))
					{
						return FALSE;
					}
				}
				return TRUE;
			case "str-length":
				// This stub returns the length as a symbol; Jess's str-length returns an integer
				// value.
				return new Value(Integer.toString(first.text.length()), Value.SYMBOL);
			case "str-cat":
				StringBuilder text = new StringBuilder();
				args.forEach(a -> text.append(a.text));
				return new Value(text.toString(), Value.STRING);
			case "fetch":
				return storage.containsKey(first.text) ? new Value(storage.get(first.text)) : NIL;
			default:
				return invoke(first, rest.get(0).text, rest.subList(1, rest.size()));
		}
	}

	/** A variable's binding (a Value or a List of them), or the atom itself if it is not a variable. */
	private static Object lookup(Value atom, Map<String, Object> bindings) throws JessException
	{
		if (atom.type != Value.SYMBOL || !atom.text.startsWith("?") && !atom.text.startsWith("$?"))
		{
			return atom;
		}
		Object bound = bindings.get(atom.text.substring(atom.text.indexOf('?') + 1));
		if (bound == null)
		{
			throw new JessException("Unbound variable: " + atom);
		}
		return bound;
	}

	/** Evaluates form's arguments, splicing in multifield variables. */
	private List<Value> arguments(List<Object> form, Map<String, Object> bindings) throws JessException
	{
		List<Value> args = new ArrayList<>();
		for (Object arg : form.subList(1, form.size()))
		{
			if (arg instanceof Value atom && lookup(atom, bindings) instanceof List<?> values)
			{
				values.forEach(x -> args.add((Value) x));
			}
			else
			{
				args.add(evaluate(arg, bindings));
			}
		}
		return args;
	}

	private Value assertFacts(List<Object> form, Map<String, Object> bindings) throws JessException
	{
		boolean added = false;
		for (Object f : form.subList(1, form.size()))
		{
			List<Object> fact = list(f);
			String head = symbol(fact.isEmpty() ? null : fact.get(0));
			Map<String, List<Value>> slots = new TreeMap<>();
			for (Object s : fact.subList(1, fact.size()))
			{
				List<Object> slot = list(s);
				String slotName = symbol(slot.isEmpty() ? null : slot.get(0));
				List<Value> values = arguments(slot, bindings);
				if (!values.isEmpty())
				{
					slots.put(slotName, List.copyOf(values));
				}
			}
			added |= facts.add(new Fact(head, slots));
		}
		return added ? TRUE : FALSE;
	}

	/** Calls the public method of that name whose parameters all accept Strings, passing the arguments' texts. */
	private static Value invoke(Value target, String method, List<Value> args) throws JessException
	{
		Object[] texts = args.stream().map(a -> a.text).toArray();
		for (Method m : target.object == null ? new Method[0] : target.object.getClass().getMethods())
		{
			if (m.getName().equals(method) && m.getParameterCount() == texts.length
				&& Arrays.stream(m.getParameterTypes()).allMatch(t -> t.isAssignableFrom(String.class)))
			{
				try
				{
					m.trySetAccessible();
					Object result = m.invoke(target.object, texts);
					return result == null ? NIL : result instanceof String s ? new Value(s, Value.STRING) : new Value(result);
				}
				catch (ReflectiveOperationException e)
				{
					Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
					throw (JessException) new JessException(method + " failed: " + cause).initCause(cause);
				}
			}
		}
		throw new JessException("No public method " + method + " taking " + texts.length + " String argument(s) on " + target);
	}

	private static double number(Value value) throws JessException
	{
		try
		{
			return Double.parseDouble(value.text);
		}
		catch (NumberFormatException e)
		{
			throw new JessException("Not a number: " + value);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object form) throws JessException
	{
		if (!(form instanceof List))
		{
			throw new JessException("Expected a list but found: " + form);
		}
		return (List<Object>) form;
	}

	private static String symbol(Object form) throws JessException
	{
		if (!(form instanceof Value value) || value.type != Value.SYMBOL)
		{
			throw new JessException("Expected a symbol but found: " + form);
		}
		return value.text;
	}
}
